/*
 * Abstract base for an organ. It holds display data, the T, N and M question lists, and two result
 * objects that subclasses fill. Each subclass's CalculateENETS and CalculateUICC read answers from
 * the questions map by group and position. They write category strings and a stage into enetsValue
 * or uiccValue and set the matching not-evaluable flag. validateQuestions checks that the answers
 * are complete enough to calculate, treating -1 as unanswered. Callers must set questions,
 * enetsValue and uiccValue first, because the calculations dereference them without checks.
 */
package com.bririnex.mytnm.entity;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;

public abstract class Organ {

    protected String name;
    protected int iconFileName;
    protected int iconPressedFileName;
    protected int organImageFileName;
    /**
     * Each list is ordered, and the calculations address questions by index, so reordering a list
     * changes which answer drives which rule.
     */
    protected Hashtable<QuestionType, List<Question>> questions;

    /**
     * Both result objects are overwritten, not created, by the calculations, so they must be
     * assigned beforehand.
     */
    protected EvaluatedCriteria enetsValue;
    protected EvaluatedCriteria uiccValue;

    /**
     * These flags are set true when a calculation ends without a recognized stage.
     */
    protected boolean enetsNotEvaluable;
    protected boolean uiccNotEvaluable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(int iconFileName) {
        this.iconFileName = iconFileName;
    }

    public int getIconPressedFileName() {
        return iconPressedFileName;
    }

    public void setIconPressedFileName(int iconPressedFileName) {
        this.iconPressedFileName = iconPressedFileName;
    }

    public int getOrganImageFileName() {
        return organImageFileName;
    }

    public void setOrganImageFileName(int organImageFileName) {
        this.organImageFileName = organImageFileName;
    }

    public Hashtable<QuestionType, List<Question>> getQuestions() {
        return questions;
    }

    public void setQuestions(Hashtable<QuestionType, List<Question>> questions) {
        this.questions = questions;
    }

    public EvaluatedCriteria getEnetsValue() {
        return enetsValue;
    }

    public void setEnetsValue(EvaluatedCriteria enetsValue) {
        this.enetsValue = enetsValue;
    }

    public EvaluatedCriteria getUiccValue() {
        return uiccValue;
    }

    public void setUiccValue(EvaluatedCriteria uiccValue) {
        this.uiccValue = uiccValue;
    }

    public boolean getEnetsNotEvaluable() {
        return enetsNotEvaluable;
    }

    public void setEnetsNotEvaluable(boolean enetsNotEvaluable) {
        this.enetsNotEvaluable = enetsNotEvaluable;
    }

    public boolean getUiccNotEvaluable() {
        return uiccNotEvaluable;
    }

    public void setUiccNotEvaluable(boolean uiccNotEvaluable) {
        this.uiccNotEvaluable = uiccNotEvaluable;
    }

    public abstract void CalculateENETS(Context context);

    public abstract void CalculateUICC(Context context);

    /**
     * Get the question of a given group ('TNM') at a given position
     *
     * @param questionType    QuestionType to get the question of
     * @param order           position of the question in the group
     * @return Question the question found, or null if the group has no questions
     */
    public Question getQuestionByTypeAndOrder(QuestionType questionType, int order) {
        // Null comes back only when the group has no list; an order outside the list's range
        // throws IndexOutOfBoundsException.
        List <Question> _QList = questions.get(questionType);
        return _QList != null ? _QList.get(order) : null;
    }

    /**
     * Returns true only when all three groups pass their checks. If Q1 or Q2 is answered 0, the
     * remaining T questions may stay unanswered, except that Q2 = 0 still needs Q1 answered.
     * Example: Q1 = -1, Q2 = 0 fails; Q1 = 1, Q2 = 0 passes even with Q3–Q7 at -1.
     */
    public boolean validateQuestions() {

        boolean _TOK = true;
        boolean _NOK = true;
        boolean _MOK = true;

        List <Question> _TList = questions.get(QuestionType.T);
        Question _Q1 = _TList.get(0);
        Question _Q2 = _TList.get(1);
        if(_Q1.getAnswerValue() == 0 || _Q2.getAnswerValue() == 0) {
            _TOK = _Q2.getAnswerValue() == -1 || _Q1.getAnswerValue() != -1;
        } else {
            // Without the TX/T0 shortcut, every T question, Q1 and Q2 included, must have a value
            // other than -1.
            for (int i = 0; i < _TList.size(); i++) {
                Question _Q = _TList.get(i);
                if (_Q.getAnswerValue() == -1) {
                    _TOK = false;
                    break;
                }
            }
        }

        List <Question> _NList = questions.get(QuestionType.N);
        Question _N1 = _NList.get(0);
        // Only the first N question is checked, matching the calculations, which read only that
        // one; the first M question below is checked the same way.
        if(_N1.getAnswerValue() == -1) {
            _NOK = false;
        }

        List <Question> _MList = questions.get(QuestionType.M);
        Question _M1 = _MList.get(0);
        if(_M1.getAnswerValue() == -1) {
            _MOK = false;
        }

        return _TOK && _NOK && _MOK;
    }

}
