package unnamed;

/**
 * Told of a tap in one of the editor's strips. type: 1 tool (position is the tool's icon id),
 * 2 photo, 3 frame, 5 filter, 6 effect.
 */
public interface OnNavigationItemListener {

    void onNavigationItemSelected(int type, int position);
}
