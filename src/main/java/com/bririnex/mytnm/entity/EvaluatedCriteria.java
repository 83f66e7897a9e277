/*
 * Mutable holder of four strings, stored as given with no checks. Each string can be read and
 * replaced on its own through its getter and setter.
 */
package com.bririnex.mytnm.entity;

/**
 * One classification result: the T, N and M categories and the stage they give.
 */
public class EvaluatedCriteria {

    private String T;
    private String N;
    private String M;
    private String stade;

    public EvaluatedCriteria(String T, String N, String M, String stade) {
        this.T = T;
        this.N = N;
        this.M = M;
        this.stade = stade;
    }

    public String getT() {
        return T;
    }

    public void setT(String T) {
        this.T = T;
    }

    public String getN() {
        return N;
    }

    public void setN(String N) {
        this.N = N;
    }

    public String getM() {
        return M;
    }

    public void setM(String M) {
        this.M = M;
    }

    public String getStade() {
        return stade;
    }

    public void setStade(String stade) {
        this.stade = stade;
    }
}
