package android.support.v4.view;

/**
 * Stand-in for the obfuscated name under which the app uses ViewPager.OnPageChangeListener:
 * a(int) = page selected, b(int) = scroll state changed, a(int, float, int) = scrolled.
 * The ViewPager's callbacks are handed on to those methods.
 */
public interface bs extends ViewPager.OnPageChangeListener {

    void a(int position);

    void b(int state);

    void a(int position, float positionOffset, int positionOffsetPixels);

    @Override
    default void onPageSelected(int position) {
        a(position);
    }

    @Override
    default void onPageScrollStateChanged(int state) {
        b(state);
    }

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        a(position, positionOffset, positionOffsetPixels);
    }
}
