package z3;

/**
 * One row of a single-choice list in a dialog of com.torviria.widget.dialog: a title, an
 * optional summary under it and whether the row is the checked one.
 */
public class SingleChoiceItem {
    private CharSequence title;
    private CharSequence summary;
    private boolean checked;

    public SingleChoiceItem() {
    }

    /** Sets the row's title. */
    public SingleChoiceItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /** Sets the row's summary, shown under the title. */
    public SingleChoiceItem setSummary(CharSequence summary) {
        this.summary = summary;
        return this;
    }

    /** Marks the row as the checked one. */
    public SingleChoiceItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public boolean isChecked() {
        return checked;
    }

    /** The row's text as a plain list shows it: the title, then the summary on its own line. */
    @Override
    public String toString() {
        String text = title == null ? "" : title.toString();
        if (summary != null && summary.length() > 0) {
            text = text + "\n" + summary;
        }
        return text;
    }
}
