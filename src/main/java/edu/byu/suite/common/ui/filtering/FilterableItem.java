package edu.byu.suite.common.ui.filtering;

/**
 * Lets a list item decide for itself whether it passes a filter.
 */
public interface FilterableItem {
    /**
     * This method determines if the item matches the filter character sequence.
     * @param constraint filter character sequence being applied to the adapter
     * @param lowerCaseConstraint the same filter character sequence in lower case
     * @return Whether the item matches the filter character sequence
     */
    boolean matches(String constraint, String lowerCaseConstraint);
}
