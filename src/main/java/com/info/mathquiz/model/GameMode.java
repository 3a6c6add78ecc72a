/*
 * Quiz operation kinds; MIX must stay last, because random mixing leaves out the last constant.
 */
package com.info.mathquiz.model;

public enum GameMode {
    ADDITION,
    SUBTRACTION,
    MULTIPLICATION,
    DIVISION,
    EXPONENTIATION,
    SQUARE_ROOT,
    MIX
}
