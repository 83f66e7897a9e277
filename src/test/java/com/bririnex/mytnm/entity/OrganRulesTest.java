/*
 * Checks the T, N, M and stage that each organ computes under ENETS and UICC, and which incomplete
 * answer sets validateQuestions accepts. In answered, answer i goes to question i, then both
 * calculations run. In check, each result is joined into one string and the expected not-evaluable
 * flags are derived from that text.
 */
package com.bririnex.mytnm.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bririnex.mytnm.HttpClientTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each organ's ENETS and UICC rules, from answers given in question order (T, then N, then M).
 */
@RunWith(HttpClientTestRunner.class)
public class OrganRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The answer count must equal the organ's question count. Stomach, small intestine and
	 * appendix take 10 values here; pancreas and colon take 9.
	 */
	private Organ answered(String organName, int... answers) {
		Organ organ = OrganFactory.CreateOrgan(organName, context);
		List<Question> all = new ArrayList<Question>(organ.getQuestions().get(QuestionType.T));
		all.addAll(organ.getQuestions().get(QuestionType.N));
		all.addAll(organ.getQuestions().get(QuestionType.M));
		assertEquals(all.size(), answers.length);
		for (int i = 0; i < answers.length; i++) {
			all.get(i).setAnswerValue(answers[i]);
		}
		organ.CalculateENETS(context);
		organ.CalculateUICC(context);
		return organ;
	}

	/**
	 * Joined with single spaces, so an empty T yields a leading space, as in the pancreas UICC
	 * case.
	 */
	private static String text(EvaluatedCriteria c) {
		return c.getT() + " " + c.getN() + " " + c.getM() + " " + c.getStade();
	}

	/**
	 * An expected string ending in "non évaluable" must match a set not-evaluable flag, and any
	 * other string must match a cleared one.
	 */
	private void check(String organName, String enets, String uicc, int... answers) {
		Organ organ = answered(organName, answers);
		assertEquals(enets, text(organ.getEnetsValue()));
		assertEquals(uicc, text(organ.getUiccValue()));
		assertEquals(enets.endsWith("non évaluable"), organ.getEnetsNotEvaluable());
		assertEquals(uicc.endsWith("non évaluable"), organ.getUiccNotEvaluable());
	}

	@Test
	public void stomach() {
		check("STOMACH", "Tis N0 M0 0", "Tis N0 M0 0", 1, 1, 1, 0, 0, 0, 0, 0, 1, 1);
		check("STOMACH", "T1 N1 M0 IIIb", "T1 N1 M0 IIIb", 1, 1, 0, 1, 1, 0, 0, 0, 2, 1);
		check("STOMACH", "T2 N0 M0 IIa", "T2 N0 M0 IIa", 1, 1, 0, 2, 0, 0, 0, 0, 1, 1);
		check("STOMACH", "T3 N0 M1 IV", "T3 N0 M1 IV", 1, 1, 0, 0, 0, 0, 1, 0, 1, 2);
		check("STOMACH", "T4 N0 M0 IIIa", "T4 N0 M0 IIIa", 1, 1, 0, 0, 0, 0, 0, 1, 1, 1);
		// A -1 marks an unanswered question. A first answer of 0 with N and M answered 0 gives TX
		// NX MX.
		check("STOMACH", "TX NX MX non évaluable", "TX NX MX non évaluable", 0, -1, -1, -1, -1, -1, -1, -1, 0, 0);
		check("STOMACH", "T0 N0 M0 non évaluable", "T0 N0 M0 non évaluable", 1, 0, -1, -1, -1, -1, -1, -1, 1, 1);
	}

	@Test
	public void pancreas() {
		check("PANCREAS", "T1 N0 M0 I", "T1 N0 M0 Ia", 1, 1, 1, 0, 0, 0, 0, 1, 1);
		check("PANCREAS", "T3 N0 M0 IIb", "T2 N0 M0 Ib", 1, 1, 1, 2, 0, 0, 0, 1, 1);
		check("PANCREAS", "T3 N1 M0 IIIb", "T3 N1 M0 IIb", 1, 1, 0, 0, 1, 1, 0, 2, 1);
		check("PANCREAS", "T4 N0 M0 IIIa", "T4 N0 M0 III", 1, 1, 0, 0, 0, 0, 1, 1, 1);
		check("PANCREAS", "T4 N1 M1 IV", "T4 N1 M1 IV", 1, 1, 0, 0, 0, 0, 1, 2, 2);
		// The same answers give T3 under ENETS but no T at all under UICC, which is not evaluable.
		check("PANCREAS", "T3 N0 M0 IIb", " N0 M0 non évaluable", 1, 1, 0, 0, 1, 0, 0, 1, 1);
	}

	@Test
	public void smallIntestine() {
		check("SMALL_INSTESTINE", "T1 N0 M0 I", "T1 N0 M0 I", 1, 1, 1, 0, 0, 0, 0, 0, 1, 1);
		check("SMALL_INSTESTINE", "T2 N0 M0 IIa", "T2 N0 M0 IIa", 1, 1, 0, 1, 0, 0, 0, 0, 1, 1);
		check("SMALL_INSTESTINE", "T3 N1 M0 IIIb", "T3 N1 M0 IIIb", 1, 1, 0, 0, 0, 0, 1, 0, 2, 1);
		// An M answer of 0 gives MX, which makes both systems not evaluable even though T and N
		// are known.
		check("SMALL_INSTESTINE", "T4 N0 MX non évaluable", "T4 N0 MX non évaluable", 1, 1, 0, 0, 0, 0, 0, 1, 1, 0);
	}

	@Test
	public void colon() {
		check("COLON", "T1a N0 M0 Ia", "T1a N0 M0 Ia", 1, 1, 0, 1, 0, 0, 0, 1, 1);
		check("COLON", "T1b N1 M0 IIIb", "T1b N1 M0 IIIb", 1, 1, 1, 1, 0, 0, 0, 2, 1);
		check("COLON", "T2 N0 M0 IIa", "T2 N0 M0 IIa", 1, 1, 2, 0, 0, 0, 0, 1, 1);
		check("COLON", "T3 N0 M1 IV", "T3 N0 M1 IV", 1, 1, 0, 0, 0, 1, 0, 1, 2);
	}

	@Test
	public void appendix() {
		check("APPENDIX", "T1 N0 M0 I", "T1a N0 M0 I", 1, 1, 0, 1, 0, 0, 0, 0, 1, 1);
		check("APPENDIX", "T2 N0 M0 IIa", "T1b N0 M0 I", 1, 1, 1, 1, 1, 0, 0, 0, 1, 1);
		check("APPENDIX", "T3 N1 M0 IIIb", "T2 N1 M0 III", 1, 1, 2, 0, 2, 0, 0, 0, 2, 1);
		check("APPENDIX", "T3 N0 M0 IIb", "T3 N0 M0 II", 1, 1, 3, 0, 0, 0, 1, 0, 1, 1);
		check("APPENDIX", "T4 N0 M1 IV", "T4 N0 M1 IV", 1, 1, 0, 0, 0, 0, 0, 1, 1, 2);
	}

	/**
	 * Trace: with everything unanswered, validation fails. A first answer of 0, or a first of 1
	 * and a second of 0, passes with the other T answers unanswered. A second of 0 after an
	 * unanswered first fails, and so does any other unanswered T, N or M.
	 */
	@Test
	public void validationNeedsTheTAnswersUnlessQuestionOneOrTwoIsNo() {
		assertFalse(answered("STOMACH", -1, -1, -1, -1, -1, -1, -1, -1, -1, -1).validateQuestions());
		assertTrue(answered("STOMACH", 0, -1, -1, -1, -1, -1, -1, -1, 1, 1).validateQuestions());
		assertTrue(answered("STOMACH", 1, 0, -1, -1, -1, -1, -1, -1, 1, 1).validateQuestions());
		assertFalse(answered("STOMACH", -1, 0, -1, -1, -1, -1, -1, -1, 1, 1).validateQuestions());
		assertFalse(answered("STOMACH", 1, 1, 0, 1, 1, -1, 0, 0, 1, 1).validateQuestions());
		assertFalse(answered("STOMACH", 1, 1, 0, 1, 1, 0, 0, 0, -1, 1).validateQuestions());
		assertFalse(answered("STOMACH", 1, 1, 0, 1, 1, 0, 0, 0, 1, -1).validateQuestions());
		assertTrue(answered("STOMACH", 1, 1, 0, 1, 1, 0, 0, 0, 1, 1).validateQuestions());
	}
}
