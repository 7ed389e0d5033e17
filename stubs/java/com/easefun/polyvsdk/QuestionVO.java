// Stands in for the Polyv SDK's QuestionVO: the type the player's question callback hands over.
// The stand-in player loads no questions, so none is ever built.
package com.easefun.polyvsdk;

public class QuestionVO {
    private int type;

    public int getType() {
        return type;
    }
}
