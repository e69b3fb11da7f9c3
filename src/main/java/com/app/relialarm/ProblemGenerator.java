/*
 * Generates random arithmetic questions for a difficulty level and returns a MathProblem whose
 * equation text matches its integer answer. generate picks one of five builders by level, and
 * normalizeType maps any stored level into the same 0 to 4 range. Each builder draws its own
 * random operands and computes the answer from the same values it prints.
 */
package com.app.relialarm;

import com.app.relialarm.model.MathProblem;

import java.util.Random;

/**
 * Builds arithmetic problems: the equation text and its answer.
 */
public class ProblemGenerator {

    /**
     * One Random serves all the builders of this instance.
     */
    private Random random = new Random();

    public MathProblem generate(final int difficulty) {
        MathProblem problem;
        // Level 0 is a single-digit sum, 1 a single-digit product, 2 the sum of two such products,
        // 3 a product of three numbers below 20 and 4 the sum of two such triple products; any
        // other level falls back to level 2.
        switch (difficulty) {
            case 0 :
                problem = additionProblem();
                break;
            case 1 :
                problem = multiplicationProblem();
                break;
            case 2 :
                problem = twoProductsProblem();
                break;
            case 3 :
                problem = tripleProductProblem();
                break;
            case 4 :
                problem = quadProductProblem();
                break;
            default :
                problem = twoProductsProblem();
        }
        return problem;
    }

    public static int normalizeType(final int type) {
        // Levels 0 to 4 pass through unchanged and anything else becomes 1, unlike generate, which
        // treats an unknown level as 2.
        switch (type) {
            case 0 :
                return 0;
            case 1 :
                return 1;
            case 2 :
                return 2;
            case 3 :
                return 3;
            case 4 :
                return 4;
            default :
                return 1;
        }
    }

    private MathProblem additionProblem() {
        final MathProblem problem = new MathProblem();
        // nextInt(10) gives 0 to 9, so answers run from 0 to 18; for example 7 and 5 give "7 + 5"
        // with answer 12.
        final int first = random.nextInt(10);
        final int second = random.nextInt(10);
        problem.setEquation(String.valueOf(first).concat(" + ")
                                                     .concat(String.valueOf(second)));
        problem.setAnswer(first + second);
        return problem;
    }

    private MathProblem multiplicationProblem() {
        final MathProblem problem = new MathProblem();
        final int first = random.nextInt(10);
        final int second = random.nextInt(10);
        problem.setEquation(String.valueOf(first).concat(" * ")
                                                     .concat(String.valueOf(second)));
        // Answers run from 0 to 81, and a zero operand gives answer 0.
        problem.setAnswer(first * second);
        return problem;
    }

    private MathProblem twoProductsProblem() {
        final MathProblem problem = new MathProblem();
        final int first = random.nextInt(10);
        final int second = random.nextInt(10);
        final int third = random.nextInt(10);
        final int fourth = random.nextInt(10);
        // For example 3, 4, 2 and 5 give "(3 * 4) + (2 * 5)" with answer 22; the largest answer is
        // 81 + 81 = 162.
        problem.setEquation("(" + String.valueOf(first).concat(" * ")
                                                    .concat(String.valueOf(second))
                                                    .concat(") + (")
                                                    .concat(String.valueOf(third))
                                                    .concat(" * ")
                                                    .concat(String.valueOf(fourth))
                                                    .concat(")"));
        problem.setAnswer((first * second) + (third * fourth));
        return problem;
    }

    private MathProblem tripleProductProblem() {
        final MathProblem problem = new MathProblem();
        // Operands run from 0 to 19, so the answer is at most 19 * 19 * 19 = 6859.
        final int first = random.nextInt(20);
        final int second = random.nextInt(20);
        final int third = random.nextInt(20);
        problem.setEquation(String.valueOf(first).concat(" * ")
                                                     .concat(String.valueOf(second))
                                                     .concat(" * ")
                                                     .concat(String.valueOf(third)));
        problem.setAnswer(first * second * third);
        return problem;
    }

    private MathProblem quadProductProblem() {
        final MathProblem problem = new MathProblem();
        final int first = random.nextInt(20);
        final int second = random.nextInt(20);
        final int third = random.nextInt(20);
        final int fourth = random.nextInt(20);
        final int fifth = random.nextInt(20);
        final int sixth = random.nextInt(20);
        // Each group is at most 6859, so the answer tops out at 13718, well inside int range; for
        // example 2, 3, 4 and 1, 5, 6 give "(2 * 3 * 4) + (1 * 5 * 6)" = 24 + 30 = 54.
        problem.setEquation("(" + String.valueOf(first).concat(" * ")
                                                      .concat(String.valueOf(second))
                                                      .concat(" * ")
                                                      .concat(String.valueOf(third))
                                                      .concat(") + (")
                                                      .concat(String.valueOf(fourth))
                                                      .concat(" * ")
                                                      .concat(String.valueOf(fifth))
                                                      .concat(" * ")
                                                      .concat(String.valueOf(sixth))
                                                      .concat(")"));
        problem.setAnswer((first * second * third) + (fourth * fifth * sixth));
        return problem;
    }
}
