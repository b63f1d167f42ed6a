/*
 * Holds a sort field, a sort direction and a from/size window for searches. Objects are built only
 * through static factories that fix the direction. The Integer factories map a null from or size
 * to 0, and the int factories pass values through. Setters can change field, from and size later,
 * but not the direction.
 */
package eu.ec.dgempl.eessi.rina.commons.pagination;

public class SearchPaginator {

    public enum SortOrder {
        ASC,
        DESC;
    }

    private String sortField;
    private SortOrder sortOrder;

    private int from;
    private int size;

    private SearchPaginator(String sortField, SortOrder sortOrder, int from, int size) {
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.from = from;
        this.size = size;
    }

    public static SearchPaginator createAscPaginator(String sortField, Integer from, Integer size) {
        // Example: createAscPaginator("name", null, 20) gives ASC, from 0 and size 20.
        return new SearchPaginator(sortField, SortOrder.ASC, (from == null ? 0 : from.intValue()),
                (size == null ? 0 : size.intValue()));
    }

    public static SearchPaginator createDescPaginator(String sortField, Integer from, Integer size) {
        return new SearchPaginator(sortField, SortOrder.DESC, (from == null ? 0 : from.intValue()),
                (size == null ? 0 : size.intValue()));
    }
    /**
     * Plain int arguments resolve to this overload; null or boxed values go to the Integer
     * version.
     */
    public static SearchPaginator createAscPaginator(String sortField, int from, int size) {
        return new SearchPaginator(sortField, SortOrder.ASC, from, size);
    }

    public static SearchPaginator createDescPaginator(String sortField, int from, int size) {
        return new SearchPaginator(sortField, SortOrder.DESC, from, size);
    }

    public String getSortField() {
        return this.sortField;
    }
    public void setSortField(String sortField) {
        this.sortField = sortField;
    }
    public int getFrom() {
        return this.from;
    }
    public void setFrom(int from) {
        this.from = from;
    }
    public int getSize() {
        return this.size;
    }
    public void setSize(int size) {
        this.size = size;
    }
    /**
     * No setter exists, so the order is fixed when the object is created.
     */
    public SortOrder getSortOrder() {
        return sortOrder;
    }
}
