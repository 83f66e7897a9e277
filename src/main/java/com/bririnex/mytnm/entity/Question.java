package com.bririnex.mytnm.entity;

import java.util.List;

/**
 * One question of an organ's TNM form and its answer. An answer value of -1 means unanswered; a
 * Selection answer is the index of the chosen option.
 */
public class Question {

    private QuestionType type;
    private int order;
    private AnswerType answerType;
    private String questionText;
    /**
     * -1 means unanswered. For a Selection question, any other value is an index into
     * answerOptions.
     */
    private int answerValue;
    /**
     * The list is kept as passed; a later change to the caller's list shows up here.
     */
    private List<String> answerOptions;

    public Question(QuestionType type, int order, AnswerType answerType, String questionText, int answerValue, List<String> answerOptions) {
        this.type = type;
        this.order = order;
        this.answerType = answerType;
        this.questionText = questionText;
        this.answerValue = answerValue;
        this.answerOptions = answerOptions;
    }

    public QuestionType getType() {
        return type;
    }

    public int getOrder() {
        return order;
    }

    public AnswerType getAnswerType() {
        return answerType;
    }

    public String getQuestionText() {
        return questionText;
    }

    public int getAnswerValue() {
        return answerValue;
    }

    /**
     * No range check is made. Setting -1 marks the question unanswered again.
     */
    public void setAnswerValue(int answerValue) {
        this.answerValue = answerValue;
    }

    public List<String> getAnswerOptions() {
        return answerOptions;
    }
}
