/*
 * Evaluates integer conditions over named parameters, given as pairs of a key and a numeric
 * string. matchesConditions checks an "&&" list of comparison clauses against the parameter
 * values. matchesMinMax tells whether a given key holds the largest or the smallest value among
 * chosen targets. Both return false for empty input or when no parameter applies, and both parse
 * values with Integer.parseInt, so a non-numeric value throws NumberFormatException to the caller.
 */
package com.norlelor.video.player.interact.engine;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConditionChecker {
    /**
     * Returns true only when every clause that names a parameter holds. It returns false for an
     * empty condition, for null or empty params, or when no clause names any parameter.
     */
    public static boolean matchesConditions(String condition, List<Pair<String, String>> params) {
        if (!TextUtils.isEmpty(condition) && params != null && params.size() != 0) {
            String[] spilt = condition.split("&&");
            ArrayList<String> conditionSplit = new ArrayList(Arrays.asList(spilt));
            ArrayList<Pair<String, Integer>> conditionList = new ArrayList();
            // Each clause takes the value of the first param whose key appears anywhere in its
            // text, so a key "a" also pairs with a clause "ab>1". Clauses that pair with no key
            // are dropped rather than failed. Example: "score>=3&&lives<2" with score=5 and
            // lives=1 checks 5>=3 and 1<2, giving true; with lives=2 it returns false.
            for (String item : conditionSplit) {
                for (Pair<String, String> pair : params) {
                    if (item.contains((CharSequence) pair.first)) {
                        conditionList.add(new Pair(item, Integer.valueOf(Integer.parseInt(pair.second))));
                        break;
                    }
                }
            }
            if (conditionList.size() == 0) {
                return false;
            }
            String subConditionValue;
            for (Pair<String, Integer> subCondition : conditionList) {
                // Two-character operators are tested before their one-character prefixes, so ">="
                // is not read as ">" and "<=" is not read as "<". The number is the text after the
                // last occurrence of the operator and must be a bare integer, because parseInt
                // rejects surrounding spaces. A clause with none of the six operators passes.
                if (subCondition.first.contains(">=")) {
                    subConditionValue = subCondition.first.substring(subCondition.first
                            .lastIndexOf(">=") + 2);
                    if (subCondition.second.intValue() < Integer.parseInt(subConditionValue)) {
                        return false;
                    }
                } else if (subCondition.first.contains(">")) {
                    subConditionValue = subCondition.first.substring(subCondition.first
                            .lastIndexOf(">") + 1);
                    if (subCondition.second.intValue() <= Integer.parseInt(subConditionValue)) {
                        return false;
                    }
                } else if (subCondition.first.contains("<=")) {
                    subConditionValue = subCondition.first.substring(subCondition.first
                            .lastIndexOf("<=") + 2);
                    if (subCondition.second.intValue() > Integer.parseInt(subConditionValue)) {
                        return false;
                    }
                } else if (subCondition.first.contains("<")) {
                    subConditionValue = subCondition.first.substring(subCondition.first
                            .lastIndexOf("<") + 1);
                    if (subCondition.second.intValue() >= Integer.parseInt(subConditionValue)) {
                        return false;
                    }
                } else if (subCondition.first.contains("==")) {
                    subConditionValue = subCondition.first.substring(subCondition.first
                            .lastIndexOf("==") + 2);
                    if (subCondition.second.intValue() != Integer.parseInt(subConditionValue)) {
                        return false;
                    }
                } else if (subCondition.first.contains("!=")) {
                    subConditionValue = subCondition.first.substring(subCondition.first
                            .lastIndexOf("!=") + 2);
                    if (subCondition.second.intValue() == Integer.parseInt(subConditionValue)) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Splits targets on commas, takes the value of the param whose key equals each target exactly,
     * and sorts those pairs by value in ascending order. "max" then checks the last key and "min"
     * the first; any other strategy gives false. Example: targets "a,b,c" with a=3, b=7 and c=5
     * sorts to a, c, b, so "max" with defaultValue "b" is true. Collections.sort is stable, so on
     * tied values the later target wins for max and the earlier target wins for min.
     */
    public static boolean matchesMinMax(String strategy, String targets, String defaultValue, List<Pair<String, String>> params) {
        if (!TextUtils.isEmpty(strategy) && !TextUtils.isEmpty(targets) && !TextUtils.isEmpty(defaultValue) && params != null && params.size() != 0) {
            String[] spilt = targets.split(",");
            ArrayList<String> comparableSplit = new ArrayList(Arrays.asList(spilt));
            ArrayList<Pair<String, Integer>> comparableList = new ArrayList();
            for (String key : comparableSplit) {
                for (Pair<String, String> pair : params) {
                    if (pair.first.equals(key)) {
                        comparableList.add(new Pair(key, Integer.valueOf(Integer.parseInt(pair.second))));
                        break;
                    }
                }
            }
            if (comparableList.size() == 0) {
                return false;
            }
            Collections.sort(comparableList, new Comparator<Pair<String, Integer>>() {
                @Override
                public int compare(Pair<String, Integer> lhs, Pair<String, Integer> rhs) {
                    return lhs.second.intValue() - rhs.second.intValue();
                }
            });
            if (strategy.equals("max")) {
                return ((String) ((Pair) comparableList.get(comparableList.size() - 1)).first).equals(defaultValue);
            } else if (strategy.equals("min")) {
                return ((String) ((Pair) comparableList.get(0)).first).equals(defaultValue);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
