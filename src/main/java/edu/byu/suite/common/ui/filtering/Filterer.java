package edu.byu.suite.common.ui.filtering;

/**
 * External matching strategy, for items that do not implement FilterableItem themselves.
 */
public interface Filterer<T> {
    /**
     * This method determines if the item matches the filter character sequence.
     * @param item the item being tested
     * @param constraint entered by the client
     * @param filterType constraint type to search by
     */
    boolean matches(T item, String constraint, String filterType);
}
