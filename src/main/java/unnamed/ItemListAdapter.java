package unnamed;

public class ItemListAdapter {
    public static int counter;
}
