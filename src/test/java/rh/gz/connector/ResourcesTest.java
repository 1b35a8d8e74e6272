/*
 * Checks under Robolectric that every resource constant generated in R resolves to a real,
 * loadable resource of the matching type. ids gathers one nested R class's static int fields by
 * reflection. Each test feeds those fields' values to the Resources, LayoutInflater,
 * AnimationUtils, Theme or XML parser call for that kind of resource. A few tests also pin exact
 * values, such as the total id count, the smily array's order and the widget provider's layout.
 */
package rh.gz.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each of R's ids, through its own constant, resolves in Robolectric to its resource. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * JUnit builds a fresh instance per test, so both fields come from the application Robolectric
     * set up for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    /** The int fields of one of R's classes. */
    private static List<Field> ids(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getFields()) {
            // The int check leaves out styleable int[] arrays, and the static check means
            // getInt(null) needs no instance.
            if (f.getType() == int.class && Modifier.isStatic(f.getModifiers())) {
                fields.add(f);
            }
        }
        return fields;
    }

    @Test
    public void everyRIdIsTheHostsResourceOfItsTypeAndName() throws Exception {
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field f : ids(type)) {
                int id = f.getInt(null);
                assertEquals("rh.gz.connector:" + type.getSimpleName() + "/" + f.getName(),
                        res.getResourcePackageName(id) + ":" + res.getResourceTypeName(id) + "/"
                                + res.getResourceEntryName(id).replace('.', '_'));
                count++;
            }
        }
        // The total over all nested R classes, so adding or removing any resource changes it.
        assertEquals(923, count);
    }

    @Test
    public void theUnnamedColourIdHoldsNoResource() {
        // The test expects no resource name for this id, so the lookup must throw.
        assertThrows(Resources.NotFoundException.class, () -> res.getResourceName(0x7f06002e));
    }

    @Test
    public void theAppStartsFromItsManifestUnderItsLabel() {
        assertEquals("rh.gz.connector", app.getPackageName());
        assertEquals(res.getString(R.string.app_name),
                app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }

    @Test
    public void everyStringHasTextAndTakesTheArgumentsItsNameCarries() throws Exception {
        for (Field f : ids(R.string.class)) {
            String name = f.getName();
            String text = res.getString(f.getInt(null), "ARG1", "ARG2");
            assertFalse(name, text.isEmpty());
            // The x must be a whole underscore-separated word. "a_x_b" and "x" match but "max"
            // does not, and a matching name must put its first argument in the text.
            assertEquals(name, name.matches(".*(^|_)x(_.*|$)"), text.contains("ARG1"));
            assertEquals(name, name.matches(".*(^|_)y(_.*|$)"), text.contains("ARG2"));
            if (name.startsWith("wy_date_format_")) {
                // The prefix is 15 characters long. Stripping non-letters from a format like
                // yyyy-MM-dd leaves yyyyMMdd, which must equal the rest of the name.
                assertEquals(name.substring(15), text.replaceAll("[^A-Za-z]", ""));
            }
        }
    }

    @Test
    public void everyColourAndSizeHasAValue() throws Exception {
        for (Field f : ids(R.color.class)) {
            res.getColor(f.getInt(null), null);
        }
        // A colour value of 0 has all four ARGB channels at zero.
        assertEquals(0, res.getColor(R.color.transparent, null));
        for (Field f : ids(R.dimen.class)) {
            assertTrue(f.getName(), res.getDimension(f.getInt(null)) > 0);
        }
    }

    @Test
    public void everyDrawableLoadsAndTheSmilyArrayListsThemInOrder() throws Exception {
        for (Field f : ids(R.drawable.class)) {
            assertNotNull(f.getName(), res.getDrawable(f.getInt(null), null));
        }
        TypedArray smilies = res.obtainTypedArray(R.array.wy_smily_array);
        assertEquals(20, smilies.length());
        for (int i = 0; i < 20; i++) {
            // Position i must hold wy_smily_(i+1), so index 0 is wy_smily_1 and index 19 is
            // wy_smily_20.
            assertEquals(R.drawable.class.getField("wy_smily_" + (i + 1)).getInt(null),
                    smilies.getResourceId(i, 0));
        }
        smilies.recycle();
    }

    @Test
    public void everyLayoutInflatesAndEveryIdIsDeclaredByName() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(app);
        for (Field f : ids(R.layout.class)) {
            assertNotNull(f.getName(), inflater.inflate(f.getInt(null), null));
        }
        for (Field f : ids(R.id.class)) {
            // getIdentifier returns 0 for an unknown name, so this proves each id can also be
            // found by its name.
            assertEquals(f.getInt(null), res.getIdentifier(f.getName(), "id", "rh.gz.connector"));
        }
    }

    @Test
    public void everyAnimationLoads() throws Exception {
        for (Field f : ids(R.anim.class)) {
            assertNotNull(f.getName(), AnimationUtils.loadAnimation(app, f.getInt(null)));
        }
    }

    @Test
    public void everyStyleAppliesAndViewfinderViewIsAnEmptyStyleable() throws Exception {
        Resources.Theme theme = res.newTheme();
        for (Field f : ids(R.style.class)) {
            // With force set, later styles overwrite attributes set by earlier ones. Only the
            // absence of failures is checked here.
            theme.applyStyle(f.getInt(null), true);
        }
        TypedArray a = theme.obtainStyledAttributes(R.styleable.ViewfinderView);
        // A length of 0 means the styleable declares no attributes.
        assertEquals(0, a.length());
        a.recycle();
    }

    @Test
    public void theWidgetProviderStartsFromTheWidgetLayout() throws Exception {
        XmlResourceParser xml = res.getXml(R.xml.widget_provider);
        // Skips the document-start event and anything else before the root element.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        assertEquals("appwidget-provider", xml.getName());
        // The default 0 would be returned if initialLayout were missing, and that would fail
        // against the layout id.
        assertEquals(R.layout.widget, xml.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "initialLayout", 0));
    }
}
