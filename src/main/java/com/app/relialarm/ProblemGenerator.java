package com.app.relialarm;

import com.app.relialarm.model.Reminder;

import java.util.Random;

/**
 * Builds arithmetic reminders. The title holds the problem text and the repeat count holds the
 * answer.
 */
public class ProblemGenerator {

    private Random random = new Random();

    public Reminder generate(final int difficulty) {
        Reminder reminder;
        // Difficulties 0–4 pick a problem type. Any other value falls back to the two-products
        // problem used for 2.
        switch (difficulty) {
            case 0 :
                reminder = additionProblem();
                break;
            case 1 :
                reminder = multiplicationProblem();
                break;
            case 2 :
                reminder = twoProductsProblem();
                break;
            case 3 :
                reminder = tripleProductProblem();
                break;
            case 4 :
                reminder = quadProductProblem();
                break;
            default :
                reminder = twoProductsProblem();
        }
        return reminder;
    }

    /**
     * Types 0–4 pass through and anything else maps to 1. generate falls back to 2 instead.
     */
    public static int normalizeType(final int type) {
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

    private Reminder additionProblem() {
        final Reminder reminder = new Reminder();
        // Operands are 0–9, so the answer is 0–18. For example, "3 + 4" gives 7.
        final int first = random.nextInt(10);
        final int second = random.nextInt(10);
        reminder.setTitle(String.valueOf(first).concat(" + ")
                                                     .concat(String.valueOf(second)));
        reminder.setRepeatCount(first + second);
        return reminder;
    }

    private Reminder multiplicationProblem() {
        final Reminder reminder = new Reminder();
        // Operands are 0–9, so the answer is 0–81.
        final int first = random.nextInt(10);
        final int second = random.nextInt(10);
        reminder.setTitle(String.valueOf(first).concat(" * ")
                                                     .concat(String.valueOf(second)));
        reminder.setRepeatCount(first * second);
        return reminder;
    }

    private Reminder twoProductsProblem() {
        final Reminder reminder = new Reminder();
        // Each operand is 0–9, so the answer is 0–162. For example, "(2 * 3) + (4 * 5)" gives 26.
        final int first = random.nextInt(10);
        final int second = random.nextInt(10);
        final int third = random.nextInt(10);
        final int fourth = random.nextInt(10);
        reminder.setTitle("(" + String.valueOf(first).concat(" * ")
                                                    .concat(String.valueOf(second))
                                                    .concat(") + (")
                                                    .concat(String.valueOf(third))
                                                    .concat(" * ")
                                                    .concat(String.valueOf(fourth))
                                                    .concat(")"));
        reminder.setRepeatCount((first * second) + (third * fourth));
        return reminder;
    }

    private Reminder tripleProductProblem() {
        final Reminder reminder = new Reminder();
        // Operands are 0–19, so the answer ranges up to 19 * 19 * 19 = 6859. Any zero operand
        // makes it 0.
        final int first = random.nextInt(20);
        final int second = random.nextInt(20);
        final int third = random.nextInt(20);
        reminder.setTitle(String.valueOf(first).concat(" * ")
                                                     .concat(String.valueOf(second))
                                                     .concat(" * ")
                                                     .concat(String.valueOf(third)));
        reminder.setRepeatCount(first * second * third);
        return reminder;
    }

    private Reminder quadProductProblem() {
        final Reminder reminder = new Reminder();
        // The answer is at most 2 * 6859 = 13718. For example, "(1 * 2 * 3) + (4 * 5 * 6)" gives
        // 126.
        final int first = random.nextInt(20);
        final int second = random.nextInt(20);
        final int third = random.nextInt(20);
        final int fourth = random.nextInt(20);
        final int fifth = random.nextInt(20);
        final int sixth = random.nextInt(20);
        // The leading "(" + turns the whole concat chain into a string that starts with "(".
        reminder.setTitle("(" + String.valueOf(first).concat(" * ")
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
        reminder.setRepeatCount((first * second * third) + (fourth * fifth * sixth));
        return reminder;
    }
}
