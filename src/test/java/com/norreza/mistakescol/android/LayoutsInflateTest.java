/*
 * Collects every layout name written as R.layout.x in the main Java sources and inflates each one
 * in an AppCompatActivity themed with AppTheme. Failures are collected instead of stopping at the
 * first. The file walk uses a relative path, so the test must run from the module directory. Each
 * failure is recorded as the layout name plus its innermost cause, and the final comparison with
 * an empty list prints them all at once.
 */
package com.norreza.mistakescol.android;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every layout the code names (R.layout.x under src/main/java) inflates in an
 * activity with the app's theme, so a missing custom view class or a view of the wrong type shows
 * here. Binding the views (the _ViewBinding classes) is covered by starting the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutTheCodeNamesInflates() throws Exception {
        // A TreeSet drops repeated references and sorts the names, so the failure list comes out
        // in a stable order.
        TreeSet<String> names = new TreeSet<>();
        Pattern layoutRef = Pattern.compile("R\\.layout\\.(\\w+)");
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                Matcher m = layoutRef.matcher(read(file));
                while (m.find()) {
                    names.add(m.group(1));
                }
            }
        }
        // Guards against a walk that finds few or no files, which would otherwise let the test
        // pass with nothing checked.
        assertTrue(names.size() > 50);

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() so that onCreate and the inflater see the app's theme
        // attributes.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (String name : names) {
            try {
                // Gets the id by reflection on R.layout. A matched name that is not a field throws
                // and is reported like an inflation failure.
                int id = R.layout.class.getField(name).getInt(null);
                // attached to a parent, so that <merge> layouts inflate too
                inflater.inflate(id, new FrameLayout(activity), true);
            } catch (Throwable e) {
                // Inflation errors arrive wrapped, so the chain is followed to its last cause,
                // which names the actual problem.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        assertEquals(new ArrayList<String>(), failed);
    }

    private static String read(Path file) throws IOException {
        // Reads the whole source file as UTF-8 text for the regex scan.
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}
