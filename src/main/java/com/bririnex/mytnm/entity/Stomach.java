/*
 * Derives ENETS T, N and M categories and a stage for the stomach from its T, N and M question
 * answers, then copies the result into the UICC value. Unlike a plain T1 to T4 scale, it has an
 * extra Tis category that leads to stage 0. CalculateENETS reads the inherited questions map and
 * writes enetsValue plus the not-evaluable flag. CalculateUICC runs it and mirrors each field. The
 * first eight T questions and the first N and M questions are read by fixed index, so those lists
 * must be at least that long.
 */
package com.bririnex.mytnm.entity;

import android.content.Context;

import com.bririnex.mytnm.R;

import java.util.List;

public class Stomach extends Organ {

	@Override
	public void CalculateENETS(Context context) {
		// Empty defaults mean an unmatched answer combination leaves its category blank, and no
		// stage grouping accepts a blank category.
		enetsValue.setT("");
		enetsValue.setN("");
		enetsValue.setM("");

		// T category: the first matching answer combination wins
		boolean _TValueOK = false;
		List<Question> _TList = this.questions.get(QuestionType.T);

		Question _Q1 = _TList.get(0);
		int _Q1AnswerValue = _Q1.getAnswerValue();
		// A first answer of 0 gives TX and a second answer of 0 gives T0. Either one stops the T
		// checks below, and T0 has no stage grouping.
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

		// These answers are read even when T is already TX or T0, so all eight indices must exist.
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
			// Tis needs a third answer of 1 and the fourth through eighth answers all 0.
			if (_Q3AnswerValue == 1 && _Q4AnswerValue == 0 && _Q5AnswerValue == 0 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0) {
				enetsValue.setT("Tis");
				_TValueOK = true;
			}
			if (!_TValueOK) {
				if (_Q3AnswerValue == 1 && _Q4AnswerValue == 0 && _Q5AnswerValue == 0 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0) {
					enetsValue.setT("Tis");
					_TValueOK = true;
				}
				// T1 here needs the fourth and fifth answers both 1 and the sixth to eighth
				// answers 0.
				if (!_TValueOK && _Q4AnswerValue == 1 && _Q5AnswerValue == 1 && _Q4AnswerValue == 1 && _Q6AnswerValue == 0 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0) {
					enetsValue.setT("T1");
					_TValueOK = true;
				}
				// A fourth answer of 2 gives T2 without looking at the sixth answer, so fourth=2
				// with sixth=1 and seventh=eighth=0 ends here.
				if (!_TValueOK && _Q4AnswerValue == 2 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0) {
					enetsValue.setT("T2");
					_TValueOK = true;
				}
			}
		}

		// Example: fifth=1 and fourth=0, with the sixth to eighth answers 0, gives T1. The case
		// fourth=1, fifth=1 has already matched above.
		if (!_TValueOK && _Q5AnswerValue == 1 && (_Q4AnswerValue == 1 || _Q4AnswerValue == 0) && _Q6AnswerValue == 0 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0) {
			enetsValue.setT("T1");
			_TValueOK = true;
		}

		if (!_TValueOK && _Q6AnswerValue == 1 && _Q7AnswerValue == 0 && _Q8AnswerValue == 0) {
			enetsValue.setT("T2");
			_TValueOK = true;
		}

		// Because each check requires the later answers to be 0, the highest of the sixth to
		// eighth questions answered 1 decides. For example, seventh=1 and eighth=0 give T3.
		if (!_TValueOK && _Q7AnswerValue == 1 && _Q8AnswerValue == 0) {
			enetsValue.setT("T3");
			_TValueOK = true;
		}

		// If nothing matched, for example when the third through eighth answers are all 0, T stays
		// blank.
		if (!_TValueOK && _Q8AnswerValue == 1) {
			enetsValue.setT("T4");
		}

		List<Question> _NList = this.questions.get(QuestionType.N);
		Question _Q9 = _NList.get(0);
		int _Q9AnswerValue = _Q9.getAnswerValue();
		// Answers 0, 1 and 2 map to NX, N0 and N1, and any other value leaves N blank.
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
		// The M answer uses the same 0/1/2 mapping to MX, M0 and M1.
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
		// The stage starts as the not-evaluable resource text with the flag set, and only a
		// matching grouping clears them.
		this.setEnetsNotEvaluable(true);

		String _T = enetsValue.getT();
		String _N = enetsValue.getN();
		String _M = enetsValue.getM();

		// Tis with N0 and M0 is the only route to stage 0. Tis with N1 or M1 matches no grouping
		// below and stays not evaluable.
		if (_T.compareTo("Tis") == 0 && _N.compareTo("N0") == 0 && _M.compareTo("M0") == 0) {
			enetsValue.setStade("0");
			this.setEnetsNotEvaluable(false);
		}
		else {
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
							// Example: T2, N1, M0 fails every N0 grouping and gives IIIb.
							if ((_T.compareTo("T1") == 0 || _T.compareTo("T2") == 0 || _T.compareTo("T3") == 0 || _T.compareTo("T4") == 0)
									&& _N.compareTo("N1") == 0 && _M.compareTo("M0") == 0) {
								enetsValue.setStade("IIIb");
								this.setEnetsNotEvaluable(false);
							}
							else {
								// Any of T1 to T4 with M1 gives IV whether N is N0 or N1.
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

	}

	@Override
	public void CalculateUICC(Context context) {
		// ENETS is recomputed first so the copied T, N, M, stage and flag reflect the current
		// answers.
		CalculateENETS(context);
		this.uiccValue.setT(this.enetsValue.getT());
		this.uiccValue.setN(this.enetsValue.getN());
		this.uiccValue.setM(this.enetsValue.getM());
		this.uiccValue.setStade(this.enetsValue.getStade());
		this.setUiccNotEvaluable(this.getEnetsNotEvaluable());
	}

}
