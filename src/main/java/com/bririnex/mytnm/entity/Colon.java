/*
 * Derives the colon's T, N and M categories and a stage from the answers in the shared question
 * lists, then copies that same result into the UICC slot. CalculateENETS reads seven T questions,
 * one N question and one M question by position. It writes the category strings into enetsValue,
 * then maps the T/N/M triple to a stage string and sets the not-evaluable flag. CalculateUICC
 * always runs CalculateENETS first, so both systems give identical results for this organ. The
 * questions map, enetsValue and uiccValue must all be set before either call.
 */
package com.bririnex.mytnm.entity;

import android.content.Context;

import com.bririnex.mytnm.R;

import java.util.List;

public class Colon extends Organ {

    @Override
    public void CalculateENETS(Context context) {

        // Clearing first means an answer with no matching rule, such as -1 for unanswered, leaves
        // the category as "" rather than a value from an earlier run; "" matches no stage branch.
        enetsValue.setT("");
        enetsValue.setN("");
        enetsValue.setM("");

        boolean _TValueOK = false;

        // The T list must hold at least seven questions, since index 6 is read below whatever Q1
        // and Q2 answer; a shorter list throws IndexOutOfBoundsException.
        List<Question> _TList = questions.get(QuestionType.T);
        Question _Q1 = _TList.get(0);
        int _Q1AnswerValue = _Q1.getAnswerValue();
        // Answer 0 to Q1 fixes TX and takes precedence over every later T rule, because each of
        // them is guarded by the flag.
        if (_Q1AnswerValue == 0) {
            enetsValue.setT("TX");
            _TValueOK = true;
        }

        if (!_TValueOK) {
            Question _Q2 = _TList.get(1);
            int _Q2AnswerValue = _Q2.getAnswerValue();
            if (_Q2AnswerValue == 0) {
                enetsValue.setT("T0");
                _TValueOK = true;
            }
        }

        // All five remaining answers are read even when TX or T0 is already fixed, so the
        // seven-question size requirement always applies.
        Question _Q7 = _TList.get(6);
        int _Q7AnswerValue = _Q7.getAnswerValue();

        Question _Q6 = _TList.get(5);
        int _Q6AnswerValue = _Q6.getAnswerValue();

        Question _Q5 = _TList.get(4);
        int _Q5AnswerValue = _Q5.getAnswerValue();

        Question _Q4 = _TList.get(3);
        int _Q4AnswerValue = _Q4.getAnswerValue();

        Question _Q3 = _TList.get(2);
        int _Q3AnswerValue = _Q3.getAnswerValue();

        if(!_TValueOK) {

            // T1a needs Q4 = 1 with Q3, Q5, Q6 and Q7 all 0; T1b is the same except Q3 = 1.
            if (_Q3AnswerValue == 0 && _Q4AnswerValue == 1 && _Q5AnswerValue == 0 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0) {
                enetsValue.setT("T1a");
                _TValueOK = true;
            }

            if (!_TValueOK && _Q3AnswerValue == 1 && _Q4AnswerValue == 1 && _Q5AnswerValue == 0 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0) {
                enetsValue.setT("T1b");
                _TValueOK = true;
            }

            // Q3 = 2 reaches T2 regardless of Q4 and Q5, provided Q6 and Q7 are both 0.
            if (!_TValueOK && _Q3AnswerValue == 2 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0) {
                enetsValue.setT("T2");
                _TValueOK = true;
            }

        }

        if(!_TValueOK) {

            if(_Q4AnswerValue == 1 && _Q3AnswerValue == 0 && _Q5AnswerValue == 0 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0) {
                enetsValue.setT("T1a");
                _TValueOK = true;
            }

            if(!_TValueOK && _Q4AnswerValue == 1 && _Q3AnswerValue == 1 && _Q5AnswerValue == 0 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0) {
                enetsValue.setT("T1b");
                _TValueOK = true;
            }

        }

        // The rules below run in priority order, and each needs the higher ones absent. Example:
        // Q3 = 0, Q4 = 1, Q5 = 0, Q6 = 0, Q7 = 1 fails every earlier rule because Q7 is not 0, and
        // ends as T4.
        if(!_TValueOK && _Q5AnswerValue == 1 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0) {
            enetsValue.setT("T2");
            _TValueOK = true;
        }

        if(!_TValueOK && _Q6AnswerValue == 1 && _Q7AnswerValue == 0) {
            enetsValue.setT("T3");
            _TValueOK = true;
        }

        // If no rule matches, for instance Q6 = 1 with Q7 = -1, T stays "".
        if(!_TValueOK && _Q7AnswerValue == 1) {
            enetsValue.setT("T4");
        }

        List <Question> _NList = questions.get(QuestionType.N);
        Question _Q8 = _NList.get(0);
        int _Q8AnswerValue = _Q8.getAnswerValue();

        // Only the answers 0, 1 and 2 map to NX, N0 and N1; any other value leaves N as "".
        if(_Q8AnswerValue == 0) {
            enetsValue.setN("NX");
        } else if(_Q8AnswerValue == 1) {
            enetsValue.setN("N0");
        } else if(_Q8AnswerValue == 2) {
            enetsValue.setN("N1");
        }

        List <Question> _MList = questions.get(QuestionType.M);
        Question _Q9 = _MList.get(0);
        int _Q9AnswerValue = _Q9.getAnswerValue();

        if(_Q9AnswerValue == 0) {
            enetsValue.setM("MX");
        } else if(_Q9AnswerValue == 1) {
            enetsValue.setM("M0");
        } else if(_Q9AnswerValue == 2){
            enetsValue.setM("M1");
        }


        //Stade
        enetsValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
        // Together with the stage text set just before, this gives the non-evaluable default. Only
        // a matching branch below clears the flag, so T0, NX or any empty category stays
        // non-evaluable.
        setEnetsNotEvaluable(true);

        final String _T = enetsValue.getT();
        final String _N = enetsValue.getN();
        final String _M = enetsValue.getM();

        // The first matching branch wins. Example: T1a, N1, M0 gives IIIb; T2, N1, M0 skips the
        // earlier specific branches and gets IIIb from the grouped branch; T3, N0, M1 gives IV.
        if(_T.compareTo("T1a") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("Ia");
            setEnetsNotEvaluable(false);
        } else if(_T.compareTo("T1a") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M1") == 0) {
            enetsValue.setStade("IV");
            setEnetsNotEvaluable(false);
        } else if(_T.compareTo("T1b") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("Ib");
            setEnetsNotEvaluable(false);
        } else if(_T.compareTo("T1b") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M1") == 0) {
            enetsValue.setStade("IV");
            setEnetsNotEvaluable(false);
        } else if(_T.compareTo("T1a") == 0 && _N.compareTo("N1") == 0 && _M.compareTo("M1") == 0) {
            enetsValue.setStade("IV");
            setEnetsNotEvaluable(false);
        } else if(_T.compareTo("T1b") == 0 && _N.compareTo("N1") == 0 && _M.compareTo("M1") == 0) {
            enetsValue.setStade("IV");
            setEnetsNotEvaluable(false);
        } else if(_T.compareTo("T1a") == 0 && _N.compareTo("N1") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("IIIb");
            setEnetsNotEvaluable(false);
        } else if(_T.compareTo("T1b") == 0 && _N.compareTo("N1") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("IIIb");
            setEnetsNotEvaluable(false);
        } else if(_T.compareTo("T2") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("IIa");
            setEnetsNotEvaluable(false);
        } else if(_T.compareTo("T3") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("IIb");
            setEnetsNotEvaluable(false);
        } else if(_T.compareTo("T4") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("IIIa");
            setEnetsNotEvaluable(false);
        }else if(((_T.compareTo("T1") == 0) || (_T.compareTo("T2") == 0) || (_T.compareTo("T3") == 0) || (_T.compareTo("T4") == 0)) && _N.compareTo("N1") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("IIIb");
            setEnetsNotEvaluable(false);
        } else if(((_T.compareTo("T1") == 0) || (_T.compareTo("T2") == 0) || (_T.compareTo("T3") == 0) || (_T.compareTo("T4") == 0)) && ((_N.compareTo("N0") == 0) || (_N.compareTo("N1") == 0)) && _M.compareTo("M1") == 0) {
            enetsValue.setStade("IV");
            setEnetsNotEvaluable(false);
        } else if((_T.compareTo("TX") == 0) && (_N.compareTo("NX") == 0) && (_M.compareTo("MX") == 0)) {
            enetsValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
            setEnetsNotEvaluable(true);
        }
    }

    /**
     * The T, N, M and stage values are recomputed on every call through CalculateENETS, so the
     * UICC fields always mirror the latest ENETS run, including the not-evaluable flag.
     */
    @Override
    public void CalculateUICC(Context context) {

        CalculateENETS(context);

        uiccValue.setT(enetsValue.getT());
        uiccValue.setN(enetsValue.getN());
        uiccValue.setM(enetsValue.getM());
        uiccValue.setStade(enetsValue.getStade());

        setUiccNotEvaluable(getEnetsNotEvaluable());
    }
}
