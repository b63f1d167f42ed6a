/*
 * Checks the two SearchPaginator factories: each sets the sort field and the ASC or DESC order,
 * copies the from and size values, and reads a null from or size as 0.
 */
package eu.ec.dgempl.eessi.rina.commons.pagination;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

import eu.ec.dgempl.eessi.rina.commons.pagination.SearchPaginator.SortOrder;

class SearchPaginatorTest {

	@Test
	void readsNullFromAndSizeAsZero() {
		// The cast tells the compiler which factory overload receives the null.
		SearchPaginator asc = SearchPaginator.createAscPaginator("name", (Integer) null, null);
		SearchPaginator desc = SearchPaginator.createDescPaginator("date", Integer.valueOf(20), Integer.valueOf(10));

		// extracting reads the fields by name through reflection, so renaming them breaks this
		// check.
		assertThat(asc).extracting("sortField", "sortOrder", "from", "size").containsExactly("name", SortOrder.ASC, 0, 0);
		assertThat(desc).extracting("sortField", "sortOrder", "from", "size").containsExactly("date", SortOrder.DESC, 20, 10);
	}
}
