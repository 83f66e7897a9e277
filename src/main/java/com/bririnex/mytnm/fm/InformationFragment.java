/*
 * Shows a static information page: the layout's WebView gets a white background and HTML text read
 * from the bundled file containerContent.html.
 */
package com.bririnex.mytnm.fm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bririnex.mytnm.R;
import com.bririnex.mytnm.utils.Util;

public class InformationFragment extends  BaseFragment{


    private View thisView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        thisView = inflater.inflate(R.layout.information_layout, container, false);



        WebView infoWebView = (WebView) thisView.findViewById(R.id.infoWebView);
        // ARGB value, fully opaque white.
        infoWebView.setBackgroundColor(0xffffffff);
        infoWebView.setHorizontalFadingEdgeEnabled(false);
        infoWebView.setVerticalFadingEdgeEnabled(false);
        String infoBody = Util.getHtlmString("containerContent.html", getActivity().getApplication());
        // With a null base URL the page loads as about:blank, and the string is treated as UTF-8
        // HTML.
        infoWebView.loadDataWithBaseURL(null, infoBody, "text/html",	"UTF-8", null);
        infoWebView.requestFocus(View.FOCUS_UP);

        return thisView;
    }
}
