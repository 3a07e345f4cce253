package app.category.tab;

/**
 * Told which category tab the user selected; the category list page then shows that tab's content.
 */
public interface TabSelectListener {
    void onTabSelected(int position);
}
