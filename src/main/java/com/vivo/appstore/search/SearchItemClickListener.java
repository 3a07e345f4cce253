/*
 * Receives the search type, word and match word of a clicked item.
 */
package com.vivo.appstore.search;

public interface SearchItemClickListener {
  void onSearchItemClick(int searchType, String word, String matchWord);
}
