/*
 * Evaluates integer arithmetic text in three steps that share no state and must be chained by the
 * caller: tokenize splits the text into number and single-character operator tokens, toPostfix
 * reorders them into postfix order with an operator stack, and evaluateRpn computes the result
 * with an operand stack. All arithmetic is int, so division truncates toward zero and overflow
 * wraps around.
 */
package com.norlelor.video.lib.share.functionoptim.cloudconfig.tool;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Stack;

// Integer arithmetic on + - * / and parentheses via postfix (RPN) conversion
public class ExpressionEvaluator {
    /**
     * Returns true when the stacked operator binds at least as tightly as the incoming one, so
     * equal precedence pops first and gives left-to-right evaluation. For 8-3+1, the top "-"
     * against the incoming "+" pops, giving 8 3 - 1 + and the result 6. Top "+" against an
     * incoming "*" returns false. A "(" on top always returns false, which stops popping at a
     * parenthesis.
     */
    public static boolean shouldPopOperator(String topStackter, String newStackter) {
        if ("*".equals(topStackter)) {
            if ("/".equals(newStackter) || "*".equals(newStackter) || "+".equals(newStackter) || "-".equals(newStackter)) {
                return true;
            }
        } else if ("/".equals(topStackter)) {
            if ("/".equals(newStackter) || "*".equals(newStackter) || "+".equals(newStackter) || "-".equals(newStackter)) {
                return true;
            }
        } else if ("+".equals(topStackter)) {
            if ("+".equals(newStackter) || "-".equals(newStackter)) {
                return true;
            }
        } else if ("-".equals(topStackter) && ("+".equals(newStackter) || "-".equals(newStackter))) {
            return true;
        }
        return false;
    }

    /**
     * Numbers are pushed, and each operator pops its two operands and pushes the result. For "7 2
     * -", b=2 and a=7, giving 5. Too few operands, including an empty list, makes Stack.pop throw
     * EmptyStackException. Dividing by zero throws ArithmeticException. Extra operands left on the
     * stack are ignored, and only the top value is returned.
     */
    public Integer evaluateRpn(ArrayList<String> rpn) {
        Stack<Integer> stack = new Stack<>();
        for (int i = 0; i < rpn.size(); i++) {
            // A token is classified by its first character only.
            if (Character.isDigit(rpn.get(i).charAt(0))) {
                stack.push(Integer.valueOf(StringUtils.parseInt(rpn.get(i))));
            } else {
                // The right operand is popped first, which keeps the operand order correct for "-"
                // and "/".
                Integer b = Integer.valueOf(stack.pop().intValue());
                Integer a = Integer.valueOf(stack.pop().intValue());
                switch (rpn.get(i).charAt(0)) {
                    case '*':
                        stack.push(Integer.valueOf(a.intValue() * b.intValue()));
                        break;
                    case '+':
                        stack.push(Integer.valueOf(a.intValue() + b.intValue()));
                        break;
                    case '-':
                        stack.push(Integer.valueOf(a.intValue() - b.intValue()));
                        break;
                    case '/':
                        stack.push(Integer.valueOf(a.intValue() / b.intValue()));
                        break;
                    // A "(" left over from unbalanced input reaches this case and is rejected.
                    default:
                        throw new IllegalArgumentException("Unknown token: " + rpn.get(i));
                }
            }
        }
        return stack.pop();
    }

    /**
     * Numbers go straight to the output. A "(" is pushed, and a ")" moves operators to the output
     * until the matching "(", which is then discarded. For example, 2*(3+4) becomes 2 3 4 + *.
     */
    public ArrayList<String> toPostfix(ArrayList<String> tokens) {
        ArrayList<String> postfix = new ArrayList<>();
        Stack<String> operatorStack = new Stack<>();
        try {
            for (int i = 0; i < tokens.size(); i++) {
                if (Character.isDigit(tokens.get(i).charAt(0))) {
                    postfix.add(tokens.get(i));
                } else {
                    switch (tokens.get(i).charAt(0)) {
                        case '(':
                            operatorStack.push(tokens.get(i));
                            break;
                        case ')':
                            // With no "(" on the stack, peek throws EmptyStackException, which the
                            // catch below absorbs.
                            while (!operatorStack.peek().equals("(")) {
                                postfix.add(operatorStack.pop());
                            }
                            operatorStack.pop();
                            break;
                        default:
                            while (!operatorStack.isEmpty() && shouldPopOperator(operatorStack.peek(), tokens.get(i))) {
                                postfix.add(operatorStack.pop());
                            }
                            operatorStack.push(tokens.get(i));
                            break;
                    }
                }
            }
            // Leftover operators are emitted top first, and an unmatched "(" ends up in the
            // output.
            while (!operatorStack.isEmpty()) {
                postfix.add(operatorStack.pop());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postfix;
    }

    /**
     * Every non-digit character except whitespace becomes its own one-character token, and
     * whitespace is skipped, so "12 + 3" yields "12", "+", "3". There is no unary minus.
     */
    public ArrayList<String> tokenize(String expression) {
        ArrayList<String> tokens = new ArrayList<>();
        String digit = "";
        for (int i = 0; i < expression.length(); i++) {
            if (Character.isDigit(expression.charAt(i))) {
                digit = digit + expression.charAt(i);
            } else {
                if (digit != "") {
                    tokens.add(digit);
                }
                if (!Character.isWhitespace(expression.charAt(i))) {
                    tokens.add("" + expression.charAt(i));
                }
                // Resetting after every non-digit splits "1 2" into two tokens, "1" and "2".
                digit = "";
            }
        }
        // A number at the very end of the text is flushed here.
        if (digit != "") {
            tokens.add(digit);
        }
        return tokens;
    }
}
