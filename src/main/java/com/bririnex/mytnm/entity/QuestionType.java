/*
 * Names the three question groups; Organ keys its question lists by these values.
 */
package com.bririnex.mytnm.entity;

public enum QuestionType {
    T,
    N,
    M
}
