/*
 * Declares the delete, clear, read-all and insert operations on cached news rows.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.news;

import java.util.List;

public interface NewsDao {

    void delete(NewsTb newsTb);

    void deleteNewsTable();

    List<NewsTb> getAll();

    void insert(NewsTb newsTb);
}
