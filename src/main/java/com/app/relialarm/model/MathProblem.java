package com.app.relialarm.model;

/**
 * Plain data holder with no validation; the no-argument constructor leaves id and equation null
 * and answer 0.
 */
public class MathProblem {
    private Long id;
    private String equation;
    private int answer;

    public MathProblem(Long id, String equation, int answer) {
        this.id = id;
        this.equation = equation;
        this.answer = answer;
    }

    public MathProblem() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEquation() {
        return equation;
    }

    public void setEquation(String equation) {
        this.equation = equation;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }
}
