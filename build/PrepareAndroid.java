// Build step run by Maven (generate-sources): opens the AARs that copy-dependencies left in
// target/aars, puts their classes on the class paths, and lets Debian's aapt make R and the
// compiled resources that Robolectric loads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Runs as a plain Java program with two arguments: the project base directory and the framework
 * resource file that aapt links against with -I.
 */
public class PrepareAndroid {
    public static void main(String[] args) throws Exception {
        // Everything below is resolved under the base directory's target folder, so a missing
        // argument fails here with an index error before anything is written.
        Path base = Paths.get(args[0]);
        String frameworkRes = args[1];
        Path target = base.resolve("target");
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // Main AARs give classes to target/classes and also collect non-empty res directories and
        // manifest package names for aapt; main and test AARs share aars/unpacked, one folder per
        // AAR file name without .aar.
        unpack(target.resolve("aars/main"), target.resolve("classes"), target.resolve("aars/unpacked"), resDirs, packages);
        // Passing null for both collections makes unpack skip resources and manifests, so test
        // AARs only add classes to test-classes.
        unpack(target.resolve("aars/test"), target.resolve("test-classes"), target.resolve("aars/unpacked"), null, null);
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -f overwrites earlier outputs, -m writes R sources into package-named folders under -J,
        // and --auto-add-overlay lets later -S directories add resources that earlier ones do not
        // declare.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // Each library res directory gets its own -S, listed after the app's own res directory.
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // -J puts the generated R sources under generated-sources/r, and -F writes the compiled
        // resource package to target/resources.ap_.
        cmd.addAll(Arrays.asList("-I", frameworkRes, "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // --extra-packages makes aapt also emit an R class for each library package; the TreeSet
        // joins them sorted and without duplicates, e.g. "com.a:com.b".
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // inheritIO sends aapt's output straight to the build log; a nonzero exit becomes an
        // exception so the build step fails.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    /**
     * Extracts every *.aar in aars, copies the classes from its jars into classes and, when the
     * collections are non-null, records its res directory and manifest package; a missing aars
     * directory is not an error.
     */
    static void unpack(Path aars, Path classes, Path unpacked, List<String> resDirs, Set<String> packages) throws IOException {
        if (!Files.isDirectory(aars)) {
            return;
        }
        Files.createDirectories(classes);
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : ds) {
                // Only in test mode: a test AAR whose file name also appears in the sibling main
                // folder is skipped, because its classes were already copied for main.
                if (resDirs == null && Files.exists(aars.resolveSibling("main").resolve(aar.getFileName()))) {
                    continue; // on the main class path already
                }
                // E.g. "lib.aar" unpacks into aars/unpacked/lib.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = unpacked.resolve(name);
                unzip(aar, dir);
                for (Path jar : jars(dir)) {
                    unzip(jar, classes);
                }
                Path res = dir.resolve("res");
                // Empty res folders are left out, so aapt only receives -S directories that
                // contain something.
                if (resDirs != null && Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                    resDirs.add(res.toString());
                }
                Path manifest = dir.resolve("AndroidManifest.xml");
                if (packages != null && Files.exists(manifest)) {
                    // Only the first package="..." match in the raw manifest text is used; a
                    // manifest without one adds nothing.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                    if (m.find()) {
                        packages.add(m.group(1));
                    }
                }
            }
        }
    }

    /**
     * Returns classes.jar first when present, then the jars in libs in directory-stream order; an
     * AAR with neither yields an empty list.
     */
    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                ds.forEach(jars::add);
            }
        }
        return jars;
    }

    /**
     * Streams entries one at a time and creates parent directories as needed, since an archive
     * need not contain directory entries.
     */
    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // normalize collapses "..", so for example "../x.class" under target/classes
                // resolves to target/x.class and fails the startsWith check below.
                Path out = to.resolve(e.getName()).normalize();
                // Entries that resolve outside the destination and anything under META-INF/ are
                // skipped rather than failing the build.
                if (!out.startsWith(to) || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // copy reads only the current entry from the ZipInputStream; REPLACE_EXISTING
                    // lets re-runs and overlapping jars overwrite earlier files.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
