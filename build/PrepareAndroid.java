/*
 * Build step run by maven-antrun-plugin in generate-sources: does what the Android Gradle plugin
 * would. It jetifies the AARs that still use the old support library, unpacks every AAR's classes
 * into target/classes (androidx.test ones into target/test-classes), links src/main/res with the
 * libraries' resources through Debian's aapt, writes each library's R class from its R.txt with the
 * linked ids, and writes the test_config.properties that Robolectric reads.
 * Arguments: the project folder and framework-res.apk.
 */

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Builds its result in one pass through main. The static helpers keep no state between calls, and
 * each step writes files that a later step reads.
 */
public class PrepareAndroid {
    /**
     * An AAR whose manifest declares this package gets no R class from writeR. The same name is
     * written into test_config.properties as android_custom_package.
     */
    static final String APP_PACKAGE = "studios.gr8bit.schoolmanager";
    /**
     * Each prefix is matched with startsWith against the AAR's file name. The trailing '-' means a
     * file such as "<prefix><version>.aar" matches, while an artifact whose id only begins with
     * the same letters and continues without a dash does not.
     */
    static final String[] JETIFY = {"com.afollestad.material-dialogs.core-", "me.zhanghai.android.materialprogressbar.library-",
            "com.github.sundeepk.compact-calendar-view-", "com.timehop.stickyheadersrecyclerview.library-",
            "com.wdullaer.materialdatetimepicker-", "com.anjlab.android.iab.v3.library-"};

    /**
     * The steps must run in this order. Jetifying writes the copies that the unpack loop reads.
     * The unpack loop fills the res list, the R.txt map and the assets folder that the aapt
     * command uses. aapt writes the linked R.txt that writeR needs.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        Path assets = Files.createDirectories(target.resolve("merged-assets"));
        Path gen = Files.createDirectories(target.resolve("generated-sources/r"));
        Path jetified = Files.createDirectories(target.resolve("aars-jetified"));

        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // The list is sorted so the run is repeatable. Later AARs overwrite same-named class
            // files of earlier ones, and AARs of equal rank keep this alphabetical order after the
            // stable sort below.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Set<FileMapping> toJetify = new HashSet<>();
        List<Path> inputs = new ArrayList<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString();
            // An AAR whose name matches a prefix is read from its jetified copy under
            // target/aars-jetified from here on. Every other AAR is read in place.
            boolean old = Stream.of(JETIFY).anyMatch(name::startsWith);
            if (old) toJetify.add(new FileMapping(aar.toFile(), jetified.resolve(name).toFile()));
            inputs.add(old ? jetified.resolve(name) : aar);
        }
        // This must finish before the unpack loop opens the jetified paths it added to inputs.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(toJetify, true, false);

        // Resource folders in the order aapt gives precedence: third-party, material, androidx,
        // androidx.core last.
        List<Path> res = new ArrayList<>();
        Map<String, List<Path>> rTxts = new TreeMap<>();
        Map<Path, Integer> rank = new LinkedHashMap<>();
        for (Path aar : inputs) {
            // The folder is named after the file without ".aar", so "x-1.0.aar" unpacks to
            // target/aar/x-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aar").resolve(name);
            unzip(Files.newInputStream(aar), dir);
            // androidx.test AARs only add classes, and they go to test-classes. The continue below
            // skips their assets, res and R.txt.
            boolean test = name.startsWith("androidx.test");
            Path out = test ? testClasses : classes;
            if (Files.exists(dir.resolve("classes.jar"))) unzip(Files.newInputStream(dir.resolve("classes.jar")), out);
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                        unzip(Files.newInputStream(jar), out);
                    }
                }
            }
            if (test) continue;
            if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assets);
            if (Files.isDirectory(dir.resolve("res"))) {
                res.add(dir.resolve("res"));
                // The "androidx.core.core-" test comes first because that name also starts with
                // "androidx.". For example, androidx.core.core-X ranks 3, androidx.appcompat ranks
                // 2, material ranks 1 and any other library ranks 0.
                rank.put(dir.resolve("res"), name.startsWith("androidx.core.core-") ? 3
                        : name.startsWith("androidx.") ? 2 : name.startsWith("com.google.android.material") ? 1 : 0);
            }
            Path rTxt = dir.resolve("R.txt");
            if (Files.exists(rTxt)) {
                // Only the first package="..." in the manifest is used. An AAR that has an R.txt
                // is expected to have an AndroidManifest.xml too, or readString throws.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find() && !m.group(1).equals(APP_PACKAGE)) {
                    // Several AARs may declare the same package. Their R.txt files are gathered
                    // under one key and merged into a single R class, and the TreeMap writes
                    // packages in name order.
                    rTxts.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rTxt);
                }
            }
        }
        // The sort is ascending and stable, so rank-0 folders come first and androidx.core comes
        // last. Within one rank the sorted AAR order is kept. Ranks are 0 to 3, so the subtraction
        // cannot overflow.
        res.sort((a, b) -> rank.get(a) - rank.get(b));

        Path rTxtDir = Files.createDirectories(target.resolve("r-txt"));
        // The app's own src/main/res is the first -S; the library folders follow in rank order.
        // --output-text-symbols writes the R.txt read below. -F writes resources.ap_, which the
        // test config names.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", rTxtDir.toString(), "-A", assets.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : res) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A failed link stops the build here, before any R.txt could be read.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> linked = new TreeMap<>();
        for (String line : Files.readAllLines(rTxtDir.resolve("R.txt"))) {
            // An R.txt line is "type kind name value". Splitting into at most 4 keeps an array
            // value whole: "int[] styleable Foo { 0x7f010000, 0x7f010001 }" gives p[3] = "{
            // 0x7f010000, 0x7f010001 }".
            String[] p = line.split(" ", 4);
            // The key is kind and name, e.g. "attr colorAccent". If a key repeats, the last line
            // wins.
            linked.put(p[1] + " " + p[2], p[3]);
        }
        for (Map.Entry<String, List<Path>> e : rTxts.entrySet()) {
            List<String> lines = new ArrayList<>();
            for (Path rTxt : e.getValue()) lines.addAll(Files.readAllLines(rTxt));
            writeR(gen, e.getKey(), lines, linked);
        }

        // The file is placed at com/android/tools/test_config.properties under test-classes, so it
        // sits on the test classpath.
        Path config = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
        // The manifest, resources and assets entries point at the app's sources and the merged
        // assets folder. Only android_resource_apk points at aapt's output.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_resources=" + base.resolve("src/main/res") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** One R class for a library package, each field with the id that aapt gave it. */
    static void writeR(Path gen, String pkg, List<String> lines, Map<String, String> linked) throws IOException {
        // Maps kind to field name to declaration. The TreeMaps write nested classes and fields in
        // name order and collapse a symbol that appears in several merged R.txt files.
        Map<String, Map<String, String>> types = new TreeMap<>();
        for (String line : lines) {
            String[] p = line.split(" ", 4);
            String value = linked.get(p[1] + " " + p[2]);
            // A library symbol missing from aapt's linked R.txt gets no field, so every field
            // carries an id the linked package holds.
            if (value == null) continue;
            // For example, "int attr colorAccent 0x7f010001" with linked value 0x7f04008a becomes
            // "int colorAccent = 0x7f04008a". An int[] value keeps its braces, which form a Java
            // array initializer.
            types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], (p[0].equals("int[]") ? "int[] " : "int ") + p[2] + " = " + value);
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
            java.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String field : t.getValue().values()) java.append("    public static final ").append(field).append(";\n");
            java.append("  }\n");
        }
        // The package becomes folders under gen, e.g. "androidx.core" becomes
        // gen/androidx/core/R.java.
        Path file = Files.createDirectories(gen.resolve(pkg.replace('.', '/'))).resolve("R.java");
        Files.writeString(file, java.append("}\n").toString(), StandardCharsets.UTF_8);
    }

    /**
     * Writes each file entry under dir, replacing existing files. It closes the given stream
     * through the ZipInputStream.
     */
    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Directory entries are skipped because createDirectories makes the parents.
                // module-info.class is skipped so the flattened folders hold no module descriptor.
                if (e.isDirectory() || e.getName().endsWith("module-info.class")) continue;
                Path out = dir.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                // Files.copy stops at the end of the current entry, since ZipInputStream reports
                // end of stream there. The loop then moves on to the next entry.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Every AAR's assets land in one folder. A file at the same relative path is replaced by the
     * AAR that comes later in input order.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(p).toString());
                Files.createDirectories(out.getParent());
                Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
