/*
 * Works out a tumour's T, N and M categories and a stage under two schemes, ENETS and UICC, from
 * the integer answers to questions held in the inherited questions map keyed by QuestionType. Each
 * Calculate method blanks its result object and picks T by testing rules in a fixed order. A flag
 * stops the tests at the first match. It then maps the single N and M answers and looks the stage
 * up from the T/N/M triple, setting the matching not-evaluable flag. The T list must hold at least
 * eight questions, and the N and M lists at least one.
 */
package com.bririnex.mytnm.entity;

import android.content.Context;

import com.bririnex.mytnm.R;

import java.util.List;

/**
 * Answers are read by list position, so the order of questions in each list decides which answer
 * each rule sees.
 */
public class Appendix extends Organ {
	
	/**
	 * The stage defaults to the not-evaluable text, and any triple outside the table keeps it, for
	 * example T0 N0 M0 or an empty T.
	 */
	@Override
	public void CalculateENETS(Context context) {
		
		// Cleared first so that, when no rule matches, an empty string is left rather than the
		// result of an earlier call.
		enetsValue.setT("");
		enetsValue.setN("");
		enetsValue.setM("");
		
		// Set by the first matching T rule and checked by every later rule, so the earliest match
		// wins.
		boolean _TValueOK = false;
		
		List<Question> _TList = questions.get(QuestionType.T);
		
		// T Calcul
    	// 0 - Aucune T
		Question _Q1 = _TList.get(0);
    	int _Q1AnswerValue =_Q1.getAnswerValue();
    	// Answer 0 on the first question gives TX and skips all other T rules.
    	if (_Q1AnswerValue == 0){
        	enetsValue.setT("TX");
        	_TValueOK = true;
    	}

    	if (!_TValueOK){
    		Question _Q2 = _TList.get(1);
        	int _Q2AnswerValue =_Q2.getAnswerValue();
        	// Answer 0 on the second question gives T0.
        	if (_Q2AnswerValue == 0){
        		enetsValue.setT("T0");
        		_TValueOK = true;
        	}
    	}
    	
    	// Recuperation des autres valeurs 
    	Question _Q8 = _TList.get(7);
    	// The remaining answers are read even when TX or T0 is already set, so the list needs at
    	// least eight entries or get throws.
    	int _Q8AnswerValue =_Q8.getAnswerValue();
    	
    	Question _Q5 = _TList.get(4);
    	int _Q5AnswerValue =_Q5.getAnswerValue();
    	
    	Question _Q4 = _TList.get(3);
    	int _Q4AnswerValue =_Q4.getAnswerValue();
    	
    	Question _Q3 = _TList.get(2);
    	int _Q3AnswerValue =_Q3.getAnswerValue();
    	
    	if (!_TValueOK){
    		// Example: Q3=0, Q4=1, Q5=0, Q8=0 gives T1, and with N0 and M0 that becomes stage I.
    		if (_Q3AnswerValue == 0 && _Q4AnswerValue == 1  && _Q5AnswerValue == 0 && _Q8AnswerValue == 0){
    	    	enetsValue.setT("T1");
    	    	_TValueOK = true;
    		}    		
    		// Q3=1 with Q4=1 gives T2 unless Q5 is 2 or Q8 is not 0.
    		if (!_TValueOK && _Q3AnswerValue == 1 && _Q4AnswerValue == 1  && _Q5AnswerValue != 2 && _Q8AnswerValue == 0){
    	    	enetsValue.setT("T2");
    	    	_TValueOK = true;
    		}
    		// Q3 of 2 or 3 gives T3 whatever Q4 and Q5 hold, as long as Q8 is 0.
    		if (!_TValueOK && (_Q3AnswerValue == 2 || _Q3AnswerValue == 3) && _Q8AnswerValue == 0){
    	    	enetsValue.setT("T3");
    	    	_TValueOK = true;
    		}
    	}
    	if (!_TValueOK){
    		// Reached when Q3=0 and Q4=1 but Q5 is 1, which failed the T1 rule, so that case gives
    		// T2.
    		if (_Q4AnswerValue == 1 && _Q3AnswerValue == 0  && _Q5AnswerValue != 2 && _Q8AnswerValue == 0){
    	    	enetsValue.setT("T2");
    	    	_TValueOK = true;
    	    }
    		if (!_TValueOK && _Q4AnswerValue == 1 && _Q3AnswerValue == 1  && _Q5AnswerValue != 2 && _Q8AnswerValue == 0){
    	    	enetsValue.setT("T3");
    	    	_TValueOK = true;
    	    }
    	}
    	if (!_TValueOK){
    		// Q5=1 with Q3 of 0 or 1 gives T2, and Q5=2 gives T3; for example Q3=0, Q4=0, Q5=2,
    		// Q8=0 gives T3.
    		if (_Q5AnswerValue == 1 && (_Q3AnswerValue == 0 || _Q3AnswerValue == 1) && _Q8AnswerValue == 0){
    	    	enetsValue.setT("T2");
    	    	_TValueOK = true;
    	    }    	
    		if (!_TValueOK && _Q5AnswerValue == 2 && _Q8AnswerValue == 0){
    	    	enetsValue.setT("T3");
    	    	_TValueOK = true;
    	    }
    	}
    	if (!_TValueOK){
    		// Every earlier rule needs Q8=0, so Q8=1 gives T4 unless TX or T0 was set. If nothing
    		// matched, as with Q3=0, Q4=0, Q5=0, Q8=0, T stays empty.
    		if (_Q8AnswerValue == 1){
    			enetsValue.setT("T4");
    			_TValueOK = true;
    		}
    	}
    	
    	// N Calcul
    	List<Question> _NList = questions.get(QuestionType.N);
		Question _Q9 = _NList.get(0);
    	int _Q9AnswerValue =_Q9.getAnswerValue();

    	// Values 0, 1 and 2 map to NX, N0 and N1, and any other value leaves N empty.
    	if (_Q9AnswerValue == 0){
        	enetsValue.setN("NX");
    	}else if (_Q9AnswerValue == 1){
        	enetsValue.setN("N0");
    	}
    	else if (_Q9AnswerValue == 2){
        	enetsValue.setN("N1");
    	}

    	// M Calcul
    	List<Question> _MList = questions.get(QuestionType.M);
		Question _Q10 = _MList.get(0);
    	int _Q10AnswerValue =_Q10.getAnswerValue();

    	// Same mapping as N: 0, 1 and 2 give MX, M0 and M1, and anything else leaves M empty.
    	if (_Q10AnswerValue == 0){
    		enetsValue.setM("MX");
    	}else if (_Q10AnswerValue == 1){
    		enetsValue.setM("M0");
    	}
    	else if (_Q10AnswerValue == 2){
    		enetsValue.setM("M1");
    	}
    	
    	// Stade non evaluable by default
    	enetsValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
		// The flag is raised here and lowered only by a branch below that assigns a real stage.
		setEnetsNotEvaluable(true);
		String _T = enetsValue.getT();
		String _N = enetsValue.getN();
		String _M = enetsValue.getM();
		// compareTo returns 0 only for equal strings, so each test is an exact match and an empty
		// T never matches.
		if (_T.compareTo("T1") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0){
        	enetsValue.setStade("I");
		    setEnetsNotEvaluable(false);
		}else if (_T.compareTo("T2") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0){
			enetsValue.setStade("IIa");
	    	setEnetsNotEvaluable(false);
		}else if (_T.compareTo("T3") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0){
			enetsValue.setStade("IIb");
	    	setEnetsNotEvaluable(false);
		}else if (_T.compareTo("T4") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0){			
			enetsValue.setStade("IIIa");
	    	setEnetsNotEvaluable(false);
		}else if ((_T.compareTo("T1") == 0 || _T.compareTo("T2") == 0 || _T.compareTo("T3") == 0 || _T.compareTo("T4") == 0) && _N.compareTo("N1") == 0 && _M.compareTo("M0") == 0){
			enetsValue.setStade("IIIb");
	    	setEnetsNotEvaluable(false);
		}else if ((_T.compareTo("T1") == 0 || _T.compareTo("T2") == 0 || _T.compareTo("T3") == 0 || _T.compareTo("T4") == 0) && (_N.compareTo("N0") == 0 || _N.compareTo("N1") == 0) && _M.compareTo("M1") == 0){
			enetsValue.setStade("IV");
			setEnetsNotEvaluable(false);
		} else if (_T.compareTo("TX") == 0 && _N.compareTo("NX") == 0 && _M.compareTo("MX") == 0) {

			enetsValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
			setEnetsNotEvaluable(true);
		}	
	}
	
	/**
	 * Same flow as the ENETS method but on uiccValue. T reads Q3, Q6, Q7 and Q8, and T1 is split
	 * into T1a and T1b.
	 */
	@Override
	public void CalculateUICC(Context context) {
				
		
		uiccValue.setT("");
		uiccValue.setN("");
		uiccValue.setM("");
		
		boolean _TValueOK = false;
		
		List<Question> _TList = questions.get(QuestionType.T);
		
		// T Calcul
    	// 0 - Aucune T
		Question _Q1 = _TList.get(0);
    	int _Q1AnswerValue =_Q1.getAnswerValue();
    	if (_Q1AnswerValue == 0){
        	uiccValue.setT("TX");
        	_TValueOK = true;
    	}

    	if (!_TValueOK){
    		Question _Q2 = _TList.get(1);
        	int _Q2AnswerValue =_Q2.getAnswerValue();
        	if (_Q2AnswerValue == 0){
        		uiccValue.setT("T0");
        		_TValueOK = true;
        	}
    	}
    	
    	// Recuperation des autres valeurs 
    	Question _Q8 = _TList.get(7);
    	// Q4 and Q5 are not read here, and Q6 and Q7 take their place.
    	int _Q8AnswerValue =_Q8.getAnswerValue();
    	
    	Question _Q7 = _TList.get(6);
    	int _Q7AnswerValue =_Q7.getAnswerValue();
    	
    	Question _Q6 = _TList.get(5);
    	int _Q6AnswerValue =_Q6.getAnswerValue();
    	
    	Question _Q3 = _TList.get(2);
    	int _Q3AnswerValue =_Q3.getAnswerValue();
    	
    	if (!_TValueOK){
    		// All four answers at 0 gives T1a, and Q3=1 with the other three at 0 gives T1b.
    		if (_Q3AnswerValue == 0 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0){
    			uiccValue.setT("T1a");
    	    	_TValueOK = true;
    		}    		
    		if (!_TValueOK && _Q3AnswerValue == 1 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0){
    			uiccValue.setT("T1b");
    	    	_TValueOK = true;
    		}
    		// Q3=2 gives T2 without checking Q6, and Q3=3 gives T3 without checking Q6 or Q7.
    		if (!_TValueOK && _Q3AnswerValue == 2 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0){
    			uiccValue.setT("T2");
    	    	_TValueOK = true;
    		}
    		if (!_TValueOK && _Q3AnswerValue == 3 && _Q8AnswerValue == 0){
    			uiccValue.setT("T3");
    	    	_TValueOK = true;
    		}
    	}
    	if (!_TValueOK){
    		// Q6=1 lifts a Q3 of 0 or 1 to T2; for example Q3=1, Q6=1, Q7=0, Q8=0 gives T2 rather
    		// than T1b.
    		if (_Q6AnswerValue == 1 && _Q3AnswerValue != 3 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0){
    			uiccValue.setT("T2");
    	    	_TValueOK = true;
    	    }
    	}
    	if (!_TValueOK){
    		// Q7=1 gives T3 when Q8 is 0 and no earlier rule matched, for example Q3=0, Q6=0,
    		// Q7=1.
    		if (_Q7AnswerValue == 1 && _Q8AnswerValue == 0){
    			uiccValue.setT("T3");
    	    	_TValueOK = true;
    	    }    	
    	}
    	if (!_TValueOK){
    		// Q8=1 gives T4, since every earlier rule needs Q8=0.
    		if (_Q8AnswerValue == 1){
    			uiccValue.setT("T4");
    			_TValueOK = true;
    		}
    	}
    	
    	// N Calcul
    	List<Question> _NList = questions.get(QuestionType.N);
		Question _Q9 = _NList.get(0);
    	int _Q9AnswerValue =_Q9.getAnswerValue();

    	// Same N mapping as ENETS, with N left empty for any value other than 0, 1 or 2.
    	if (_Q9AnswerValue == 0){
        	uiccValue.setN("NX");
    	}else if (_Q9AnswerValue == 1){
        	uiccValue.setN("N0");
    	}
    	else if (_Q9AnswerValue == 2){
        	uiccValue.setN("N1");
    	}

    	// M Calcul
    	List<Question> _MList = questions.get(QuestionType.M);
		Question _Q10 = _MList.get(0);
    	int _Q10AnswerValue =_Q10.getAnswerValue();

    	if (_Q10AnswerValue == 0){
    		uiccValue.setM("MX");
    	}else if (_Q10AnswerValue == 1){
    		uiccValue.setM("M0");
    	}
    	else if (_Q10AnswerValue == 2){
    		uiccValue.setM("M1");
    	}
    	
    	// Stade non evaluable by default
    	uiccValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
		// The stage table is checked top down, and the first matching branch sets the stage and
		// clears the flag.
		setUiccNotEvaluable(true);
		String _T = uiccValue.getT();
		String _N = uiccValue.getN();
		String _M = uiccValue.getM();
		if (_T.compareTo("T1a") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0){
        	uiccValue.setStade("I");
		    setUiccNotEvaluable(false);
		}else if (_T.compareTo("T1b") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0){
			uiccValue.setStade("I");
	    	setUiccNotEvaluable(false);
		}else if (_T.compareTo("T1a") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M1") == 0){
			uiccValue.setStade("IV");
	    	setUiccNotEvaluable(false);
		}else if (_T.compareTo("T1b") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M1") == 0){
			uiccValue.setStade("IV");
	    	setUiccNotEvaluable(false);
		}else if (_T.compareTo("T1a") == 0 && _N.compareTo("N1") == 0 && _M.compareTo("M1") == 0){
			uiccValue.setStade("IV");
	    	setUiccNotEvaluable(false);
		}else if (_T.compareTo("T1b") == 0 && _N.compareTo("N1") == 0 && _M.compareTo("M1") == 0){
			uiccValue.setStade("IV");
	    	setUiccNotEvaluable(false);
		}else if (_T.compareTo("T1a") == 0 && _N.compareTo("N1") == 0 && _M.compareTo("M0") == 0){
			uiccValue.setStade("III");
	    	setUiccNotEvaluable(false);
		}else if (_T.compareTo("T1b") == 0 && _N.compareTo("N1") == 0 && _M.compareTo("M0") == 0){
			uiccValue.setStade("III");
	    	setUiccNotEvaluable(false);
		}else if (_T.compareTo("T1") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0){
			uiccValue.setStade("I");
	    	setUiccNotEvaluable(false);
		}else if (_T.compareTo("T2") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0){
			uiccValue.setStade("II");
	    	setUiccNotEvaluable(false);
		}else if (_T.compareTo("T3") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0){
			uiccValue.setStade("II");
	    	setUiccNotEvaluable(false);
		}else if ((_T.compareTo("T2") == 0 || _T.compareTo("T3") == 0) && _N.compareTo("N1") == 0 && _M.compareTo("M0") == 0){
			uiccValue.setStade("III");
	    	setUiccNotEvaluable(false);
		}else if (_T.compareTo("T4") == 0 && (_N.compareTo("N0") == 0 || _N.compareTo("N1") == 0) && _M.compareTo("M0") == 0){
			uiccValue.setStade("III");
	    	setUiccNotEvaluable(false);
		}else if ((_T.compareTo("T1") == 0 || _T.compareTo("T2") == 0 || _T.compareTo("T3") == 0 || _T.compareTo("T4") == 0) && (_N.compareTo("N0") == 0 || _N.compareTo("N1") == 0) && _M.compareTo("M1") == 0){
			uiccValue.setStade("IV");
			setUiccNotEvaluable(false);
		} else if (_T.compareTo("TX") == 0 && _N.compareTo("NX") == 0 && _M.compareTo("MX") == 0) {

			uiccValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
			setUiccNotEvaluable(true);
		}
		
	}	
	        	
}
