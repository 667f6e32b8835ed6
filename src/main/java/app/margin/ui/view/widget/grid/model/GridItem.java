package app.margin.ui.view.widget.grid.model;

/** One cell of a text grid (CustomGridView): the name it shows. */
public class GridItem {
    private String name;

    public GridItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
