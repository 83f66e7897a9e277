/*
 * Derives the pancreas T, N and M categories and a stage for two systems, using separate T rules
 * and separate stage tables. The N and M mapping is identical in both methods. The ENETS T rules
 * use Q1–Q5 and Q7, while the UICC rules use Q1–Q4, Q6 and Q7. Both methods read index 6 of the T
 * list, so it needs at least seven questions. Each method writes only its own result object and
 * flag, so the two can be called in either order.
 */
package com.bririnex.mytnm.entity;

import android.content.Context;

import com.bririnex.mytnm.R;

import java.util.List;

public class Pancreas extends Organ {

    @Override
    public void CalculateENETS(Context context) {
        // Resetting to "" keeps values from an earlier run from leaking through; an unmatched
        // answer leaves "", which no stage branch accepts.
        enetsValue.setT("");
        enetsValue.setN("");
        enetsValue.setM("");

        boolean _TValueOK = false;

        List<Question> _TList = questions.get(QuestionType.T);
        Question _Q1 = _TList.get(0);
        int _Q1AnswerValue = _Q1.getAnswerValue();
        // Answer 0 to Q1 gives TX, and every later T rule is guarded by the flag; Q2 = 0 gives T0
        // the same way.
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

        // Q6 is not read here: the ENETS T rules depend only on Q3, Q4, Q5 and Q7.
        Question _Q7 = _TList.get(6);
        int _Q7AnswerValue = _Q7.getAnswerValue();

        Question _Q5 = _TList.get(4);
        int _Q5AnswerValue = _Q5.getAnswerValue();

        Question _Q4 = _TList.get(3);
        int _Q4AnswerValue = _Q4.getAnswerValue();

        Question _Q3 = _TList.get(2);
        int _Q3AnswerValue = _Q3.getAnswerValue();

        if (!_TValueOK) {
            // With Q3 = 1 and neither Q5 nor Q7 equal to 1, Q4 values 0, 1 and 2 give T1, T2 and
            // T3. Example: Q3 = 1, Q4 = 1, Q5 = 0, Q7 = 0 gives T2. Any other Q4 value leaves T
            // open for the rules below.
            if (_Q3AnswerValue == 1 && _Q5AnswerValue != 1 && _Q7AnswerValue != 1) {
                if (_Q4AnswerValue == 0) {
                    enetsValue.setT("T1");
                    _TValueOK = true;
                } else if (_Q4AnswerValue == 1) {
                    enetsValue.setT("T2");
                    _TValueOK = true;
                } else if (_Q4AnswerValue == 2) {
                    enetsValue.setT("T3");
                    _TValueOK = true;
                }
            } else if (_Q3AnswerValue == 0 && _Q5AnswerValue != 1 && _Q7AnswerValue != 1 && _Q4AnswerValue == 2) {
                enetsValue.setT("T3");
                _TValueOK = true;
            }
        }

        // Q5 = 1 gives T3 only when Q7 is exactly 0; with Q7 = -1 no T rule matches and T stays
        // "".
        if (!_TValueOK && _Q5AnswerValue == 1 && _Q7AnswerValue == 0) {
            enetsValue.setT("T3");
            _TValueOK = true;
        }

        // The earlier rules all exclude Q7 = 1, so Q7 = 1 always ends as T4 unless TX or T0 was
        // already fixed.
        if (!_TValueOK && _Q7AnswerValue == 1) {
            enetsValue.setT("T4");
        }

        List<Question> _NList = questions.get(QuestionType.N);
        Question _Q8 = _NList.get(0);
        int _Q8AnswerValue = _Q8.getAnswerValue();

        // Only the answers 0, 1 and 2 map to NX, N0 and N1; -1 or any other value leaves N as "".
        // M is mapped the same way below.
        if (_Q8AnswerValue == 0) {
            enetsValue.setN("NX");
        } else if (_Q8AnswerValue == 1) {
            enetsValue.setN("N0");
        } else if (_Q8AnswerValue == 2) {
            enetsValue.setN("N1");
        }

        List<Question> _MList = questions.get(QuestionType.M);
        Question _Q9 = _MList.get(0);
        int _Q9AnswerValue = _Q9.getAnswerValue();

        if (_Q9AnswerValue == 0) {
            enetsValue.setM("MX");
        } else if (_Q9AnswerValue == 1) {
            enetsValue.setM("M0");
        } else if (_Q9AnswerValue == 2) {
            enetsValue.setM("M1");
        }


        //Stade
        enetsValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
        // The stage starts as the localized non-evaluable text with the flag true. Only a matching
        // branch clears the flag, so T0, NX, MX or any empty category stays non-evaluable.
        setEnetsNotEvaluable(true);

        final String _T = enetsValue.getT();
        final String _N = enetsValue.getN();
        final String _M = enetsValue.getM();

        // Example matches: T3, N0, M0 gives IIb; T4, N1, M0 gives IIIb; any of T1–T4 with N0 or N1
        // and M1 gives IV.
        if (_T.compareTo("T1") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("I");
            setEnetsNotEvaluable(false);
        } else if (_T.compareTo("T2") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("IIa");
            setEnetsNotEvaluable(false);
        } else if (_T.compareTo("T3") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("IIb");
            setEnetsNotEvaluable(false);
        } else if (_T.compareTo("T4") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("IIIa");
            setEnetsNotEvaluable(false);
        } else if (((_T.compareTo("T1") == 0) || (_T.compareTo("T2") == 0) || (_T.compareTo("T3") == 0) || (_T.compareTo("T4") == 0)) && _N.compareTo("N1") == 0 && _M.compareTo("M0") == 0) {
            enetsValue.setStade("IIIb");
            setEnetsNotEvaluable(false);
        } else if (((_T.compareTo("T1") == 0) || (_T.compareTo("T2") == 0) || (_T.compareTo("T3") == 0) || (_T.compareTo("T4") == 0)) && ((_N.compareTo("N0") == 0) || (_N.compareTo("N1") == 0)) && _M.compareTo("M1") == 0) {
            enetsValue.setStade("IV");
            setEnetsNotEvaluable(false);
        } else if ((_T.compareTo("TX") == 0) && (_N.compareTo("NX") == 0) && (_M.compareTo("MX") == 0)) {
            enetsValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
            setEnetsNotEvaluable(true);
        }
    }

    /**
     * UICC categories are derived independently of CalculateENETS and use Q6 where the ENETS rules
     * use Q5.
     */
    @Override
    public void CalculateUICC(Context context) {
        uiccValue.setT("");
        uiccValue.setN("");
        uiccValue.setM("");

        boolean _TValueOK = false;

        List<Question> _TList = questions.get(QuestionType.T);
        Question _Q1 = _TList.get(0);
        int _Q1AnswerValue = _Q1.getAnswerValue();
        if (_Q1AnswerValue == 0) {
            uiccValue.setT("TX");
            _TValueOK = true;
        }

        if (!_TValueOK) {
            Question _Q2 = _TList.get(1);
            int _Q2AnswerValue = _Q2.getAnswerValue();
            if (_Q2AnswerValue == 0) {
                uiccValue.setT("T0");
                _TValueOK = true;
            }
        }

        // Q5 is not read here: the UICC T rules depend only on Q3, Q4, Q6 and Q7.
        Question _Q7 = _TList.get(6);
        int _Q7AnswerValue = _Q7.getAnswerValue();

        Question _Q6 = _TList.get(5);
        int _Q6AnswerValue = _Q6.getAnswerValue();

        Question _Q4 = _TList.get(3);
        int _Q4AnswerValue = _Q4.getAnswerValue();

        Question _Q3 = _TList.get(2);
        int _Q3AnswerValue = _Q3.getAnswerValue();

        // Q4 = 1 and Q4 = 2 both give T2 here. Example: Q3 = 1, Q4 = 2, Q6 = 0, Q7 = 0 is T2 for
        // UICC but T3 for ENETS. Q3 = 0 has no branch, so with Q6 and Q7 at 0, T stays "".
        if (!_TValueOK && _Q3AnswerValue == 1 && _Q6AnswerValue != 1 && _Q7AnswerValue != 1) {
            if (_Q4AnswerValue == 0) {
                uiccValue.setT("T1");
                _TValueOK = true;
            } else if (_Q4AnswerValue == 1) {
                uiccValue.setT("T2");
                _TValueOK = true;
            } else if (_Q4AnswerValue == 2) {
                uiccValue.setT("T2");
                _TValueOK = true;
            }
        }

        // Q6 = 1 gives T3 only when Q7 is exactly 0; Q7 = 1 always reaches T4 below, because the
        // rule above excludes it.
        if (!_TValueOK && _Q6AnswerValue == 1 && _Q7AnswerValue == 0) {
            uiccValue.setT("T3");
            _TValueOK = true;
        }

        if (!_TValueOK && _Q7AnswerValue == 1) {
            uiccValue.setT("T4");
        }

        List<Question> _NList = questions.get(QuestionType.N);
        Question _Q8 = _NList.get(0);
        int _Q8AnswerValue = _Q8.getAnswerValue();

        // The N and M mappings repeat the ENETS ones: answers 0, 1 and 2 give X, 0 and 1, and
        // other values leave "".
        if (_Q8AnswerValue == 0) {
            uiccValue.setN("NX");
        } else if (_Q8AnswerValue == 1) {
            uiccValue.setN("N0");
        } else if (_Q8AnswerValue == 2) {
            uiccValue.setN("N1");
        }

        List<Question> _MList = questions.get(QuestionType.M);
        Question _Q9 = _MList.get(0);
        int _Q9AnswerValue = _Q9.getAnswerValue();

        if (_Q9AnswerValue == 0) {
            uiccValue.setM("MX");
        } else if (_Q9AnswerValue == 1) {
            uiccValue.setM("M0");
        } else if (_Q9AnswerValue == 2) {
            uiccValue.setM("M1");
        }

        //Stade
        uiccValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
        // The default is non-evaluable, overwritten only by a matching branch below.
        setUiccNotEvaluable(true);

        final String _T = uiccValue.getT();
        final String _N = uiccValue.getN();
        final String _M = uiccValue.getM();

        // The stage table differs from ENETS. Example: T4, N1, M0 gives III here but IIIb in
        // CalculateENETS, and T1–T3 with N1 and M0 give IIb. Any of T1–T4 with N0 or N1 and M1
        // gives IV.
        if (_T.compareTo("T1") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            uiccValue.setStade("Ia");
            setUiccNotEvaluable(false);
        } else if (_T.compareTo("T2") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            uiccValue.setStade("Ib");
            setUiccNotEvaluable(false);
        } else if (_T.compareTo("T3") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
            uiccValue.setStade("IIa");
            setUiccNotEvaluable(false);
        } else if (((_T.compareTo("T1") == 0) || (_T.compareTo("T2") == 0) || (_T.compareTo("T3") == 0)) && _N.compareTo("N1") == 0 && _M.compareTo("M0") == 0) {
            uiccValue.setStade("IIb");
            setUiccNotEvaluable(false);
        } else if (_T.compareTo("T4") == 0 && (_N.compareTo("N0") == 0 || _N.compareTo("N1") == 0) && _M.compareTo("M0") == 0) {
            uiccValue.setStade("III");
            setUiccNotEvaluable(false);
        } else if (((_T.compareTo("T1") == 0) || (_T.compareTo("T2") == 0) || (_T.compareTo("T3") == 0) || (_T.compareTo("T4") == 0)) && ((_N.compareTo("N0") == 0) || (_N.compareTo("N1") == 0)) && _M.compareTo("M1") == 0) {
            uiccValue.setStade("IV");
            setUiccNotEvaluable(false);
        } else if ((_T.compareTo("TX") == 0) && (_N.compareTo("NX") == 0) && (_M.compareTo("MX") == 0)) {
            uiccValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
            setUiccNotEvaluable(true);
        }

    }
}
