// Build step, run by exec-maven-plugin in generate-sources: unpacks the AARs that
// maven-dependency-plugin copied to target/aars (classes onto the class path, res/ for aapt),
// rewrites the few library resource forms Debian's aapt 10 can't read, and runs aapt to make
// R (com.BrideLix.ChordProgPro, constant ids) and target/resources.ap_ for Robolectric.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareResources {


    /**
     * args[0] is the project directory, args[1] the aapt executable and args[2] the framework jar
     * given to -I. All AARs are unpacked first, so the -S list and the package list are complete
     * before the aapt command is built.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        String aapt = args[1], framework = args[2];
        Path target = base.resolve("target");
        Path aarRes = target.resolve("aar-res");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // listFiles returns null when target/aars is missing, so the dependency copy must have run
        // before this step.
        File[] aars = target.resolve("aars").toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting by file name keeps the order of the -S directories and extra packages the same
        // on every run.
        Arrays.sort(aars);
        for (File aar : aars) {
            String name = aar.getName().replace(".aar", "");
            // For these libraries, classes go only to test-classes, and their resources and
            // manifest are skipped.
            boolean testOnly = name.equals("monitor") || name.startsWith("espresso") || name.startsWith("androidx.test") || name.equals("runner");
            Path classesOut = target.resolve(testOnly ? "test-classes" : "classes");
            Path resOut = aarRes.resolve(name).resolve("res");
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Unpacks classes.jar and any jar under libs/ into one tree. A later jar's
                    // file overwrites an earlier one with the same path.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classesOut);
                    } else if (n.startsWith("res/") && !testOnly) {
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only XML is rewritten. Other resources, such as images, are copied byte
                        // for byte.
                        if (n.endsWith(".xml")) data = rewrite(new String(data, "UTF-8")).getBytes("UTF-8");
                        Path out = aarRes.resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.write(out, data);
                        hasRes = true;
                    } else if (n.equals("AndroidManifest.xml") && !testOnly) {
                        // The first package="..." in the raw manifest text is taken. A manifest
                        // without one adds no package.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            // Only an AAR that wrote at least one res/ file adds an -S directory.
            if (hasRes) resDirs.add(resOut.toString());
        }
        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework,
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // LinkedHashSet drops repeats and keeps first-seen order, e.g. [a, b, a] becomes "a:b", so
        // R classes are made for each library package.
        cmd.add("--extra-packages"); cmd.add(String.join(":", new LinkedHashSet<>(packages)));
        cmd.addAll(Arrays.asList("-J", rOut.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // Prints the full command and exits with aapt's code, which fails the Maven build.
        if (rc != 0) { System.err.println("aapt failed: " + String.join(" ", cmd)); System.exit(rc); }
    }

    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // META-INF entries are skipped, so the jars' manifests and signature files stay out of
            // the class tree.
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path f = out.resolve(e.getName());
            Files.createDirectories(f.getParent());
            Files.write(f, jar.readAllBytes());
        }
    }

    static String rewrite(String xml) {
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        Matcher m = Pattern.compile("<attr\\s[^>]*name=\"android:[^\"]+\"[^>]*>").matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
        m.appendTail(sb);
        return sb.toString().replace("\"@id/", "\"@+id/");
    }
}
