/*
 * Derives ENETS T, N and M categories and a stage for the small intestine from the answers to its
 * T, N and M questions, then copies that result into the UICC value. CalculateENETS reads the
 * questions map inherited from Organ and fills enetsValue and the not-evaluable flag.
 * CalculateUICC calls it first and mirrors each field, so it leaves the UICC result identical to
 * the ENETS one. The T list must hold at least eight questions and the N and M lists at least one,
 * because each of these is read by a fixed index.
 */
package com.bririnex.mytnm.entity;

import android.content.Context;

import com.bririnex.mytnm.R;

import java.util.List;

public class SmallInstestine extends Organ {

	@Override
	public void CalculateENETS(Context context) {
		// Clearing all three first means a category whose answer matches no branch stays empty,
		// and an empty category later falls through every stage grouping to not evaluable.
		enetsValue.setT("");
		enetsValue.setN("");
		enetsValue.setM("");

		// T category: the first matching answer combination wins
		boolean _TValueOK = false;
		List<Question> _TList = this.questions.get(QuestionType.T);

		// An answer of 0 to the first T question gives TX and blocks all later T checks. An answer
		// of 0 to the second gives T0, which no stage grouping accepts.
		Question _Q1 = _TList.get(0);
		int _Q1AnswerValue = _Q1.getAnswerValue();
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

		// The six remaining answers are read even when T is already set, so these indices must
		// exist in every case.
		Question _Q8 = _TList.get(7);
		int _Q8AnswerValue = _Q8.getAnswerValue();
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

		if (!_TValueOK) {
			// Example: answers 1,0,0,0,0,0 for the third through eighth questions give T1, and any
			// other nonzero answer among them skips this.
			if (_Q3AnswerValue == 1 && _Q4AnswerValue == 0 && _Q5AnswerValue == 0 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0) {
				enetsValue.setT("T1");
				_TValueOK = true;
			}
			// This T2 check ignores the third and fifth answers, so fourth=1, fifth=1 and the rest
			// 0 lands here rather than at the next check.
			if (!_TValueOK && _Q4AnswerValue == 1 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0) {
				enetsValue.setT("T2");
				_TValueOK = true;
			}
		}

		if (!_TValueOK && _Q5AnswerValue == 1 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0) {
			enetsValue.setT("T2");
			_TValueOK = true;
		}

		if (!_TValueOK && _Q6AnswerValue == 1 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0) {
			enetsValue.setT("T3");
			_TValueOK = true;
		}

		// Each higher category requires every following answer to be 0, so the highest question
		// answered 1 decides. For example, seventh=1 and eighth=0 give T3 whatever the lower
		// answers are.
		if (!_TValueOK && _Q7AnswerValue == 1 && _Q8AnswerValue == 0) {
			enetsValue.setT("T3");
			_TValueOK = true;
		}

		// If nothing matched, for example when the third through eighth answers are all 0, T stays
		// empty.
		if (!_TValueOK && _Q8AnswerValue == 1) {
			enetsValue.setT("T4");
		}

		List<Question> _NList = this.questions.get(QuestionType.N);
		Question _Q9 = _NList.get(0);
		int _Q9AnswerValue = _Q9.getAnswerValue();
		// Answers 0, 1 and 2 map to NX, N0 and N1, and any other value leaves N empty.
		if (_Q9AnswerValue == 0) {
			enetsValue.setN("NX");
		}
		else {
			if (_Q9AnswerValue == 1)
				enetsValue.setN("N0");
			else {
				if ( _Q9AnswerValue == 2)
					enetsValue.setN("N1");
			}
		}

		List<Question> _MList = this.questions.get(QuestionType.M);
		Question _Q10 = _MList.get(0);
		int _Q10AnswerValue = _Q10.getAnswerValue();
		// The M answer follows the same 0/1/2 mapping to MX, M0 and M1.
		if (_Q10AnswerValue == 0) {
			enetsValue.setM("MX");
		}
		else {
			if (_Q10AnswerValue == 1)
				enetsValue.setM("M0");
			else {
				if ( _Q10AnswerValue == 2)
					enetsValue.setM("M1");
			}
		}

		// Stage from the T, N and M values; stays not evaluable unless a grouping matches
		enetsValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
		// The stage defaults to the not-evaluable resource text with the flag set, and only a
		// matching grouping below clears them.
		this.setEnetsNotEvaluable(true);

		String _T = enetsValue.getT();
		String _N = enetsValue.getN();
		String _M = enetsValue.getM();

		// Groupings are tried in order. For example, T1, N0, M0 gives I, while T3 with N1 and M0
		// skips all the N0 checks and gives IIIb.
		if (_T.compareTo("T1") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
			enetsValue.setStade("I");
			this.setEnetsNotEvaluable(false);
		}
		else {
			if (_T.compareTo("T2") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
				enetsValue.setStade("IIa");
				this.setEnetsNotEvaluable(false);
			}
			else {
				if (_T.compareTo("T3") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
					enetsValue.setStade("IIb");
					this.setEnetsNotEvaluable(false);
				}
				else {
					if (_T.compareTo("T4") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
						enetsValue.setStade("IIIa");
						this.setEnetsNotEvaluable(false);
					}
					else {
						if ((_T.compareTo("T1") == 0 || _T.compareTo("T2") == 0 || _T.compareTo("T3") == 0 || _T.compareTo("T4") == 0)
								&& _N.compareTo("N1") == 0 && _M.compareTo("M0") == 0) {
							enetsValue.setStade("IIIb");
							this.setEnetsNotEvaluable(false);
						}
						else {
							// Any of T1 to T4 with M1 gives IV whether N is N0 or N1. TX, T0, NX
							// or an empty category never reaches a stage.
							if ((_T.compareTo("T1") == 0 || _T.compareTo("T2") == 0 || _T.compareTo("T3") == 0 || _T.compareTo("T4") == 0)
									&& (_N.compareTo("N0") == 0 || _N.compareTo("N1") == 0) && _M.compareTo("M1") == 0) {
								enetsValue.setStade("IV");
								this.setEnetsNotEvaluable(false);
							}
							else {
								if (_T.compareTo("TX") == 0 && _N.compareTo("NX") == 0 && _M.compareTo("MX") == 0) {
									enetsValue.setStade(context.getResources().getString(R.string.stade_non_evaluable_text));
									this.setEnetsNotEvaluable(true);
								}
							}
						}
					}
				}
			}
		}

	}

	@Override
	public void CalculateUICC(Context context) {
		// Recomputing ENETS first keeps the copy current with the latest answers. Every UICC
		// field, including the flag, is then taken from it unchanged.
		CalculateENETS(context);
		this.uiccValue.setT(this.enetsValue.getT());
		this.uiccValue.setN(this.enetsValue.getN());
		this.uiccValue.setM(this.enetsValue.getM());
		this.uiccValue.setStade(this.enetsValue.getStade());
		this.setUiccNotEvaluable(this.getEnetsNotEvaluable());
	}

}
