/*
 * Names two answer kinds: a boolean value or a selection.
 */
package com.bririnex.mytnm.entity;

public enum AnswerType
{
	BoolValue,
	Selection
}
