// Single-file Java program (run as `java build/UnpackAars.java ...`, JDK 11+), called by the Maven build.
// Maven resolves AARs but cannot put them on a class path, and maven-dependency-plugin cannot unpack
// them (plexus-archiver has no "aar" unarchiver). This walks a directory of copied *.aar files and:
//   - extracts the classes of each AAR's classes.jar and libs/*.jar into <classesDir>
//   - extracts each AAR's res/ and AndroidManifest.xml into a sibling folder named like the AAR
//   - writes <aarDir>/aapt-lib-args.txt: extra aapt arguments for the AARs that have resources,
//     `--auto-add-overlay -S "<aar res>" ... --extra-packages <aar package>:...`, so that aapt also
//     generates their R classes (android.support.compat.R, ...) with ids from this app's resource table
//     (plus the packages named in an optional third argument, colon-separated)
// Usage: UnpackAars <aarDir> <classesDir> [extraPackages]
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aarDir = Paths.get(args[0]);
        Path classesDir = Paths.get(args[1]);
        Files.createDirectories(classesDir);
        List<Path> aars;
        if (!Files.isDirectory(aarDir)) {
            aars = Collections.emptyList();
        } else {
            try (Stream<Path> s = Files.walk(aarDir)) {
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
        }
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        if (args.length > 2) packages.addAll(Arrays.asList(args[2].split(":")));
        for (Path aar : aars) {
            String base = aar.getFileName().toString();
            Path outDir = aar.resolveSibling(base.substring(0, base.length() - 4));
            int classes = 0;
            String pkg = null;
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            classes += extractJar(in, classesDir);
                        }
                    } else if (name.startsWith("res/") || name.equals("AndroidManifest.xml") || name.equals("R.txt")) {
                        Path target = safeResolve(outDir, name);
                        Files.createDirectories(target.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                        if (name.startsWith("res/")) hasRes = true;
                        if (name.equals("AndroidManifest.xml")) {
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(target), "UTF-8"));
                            if (m.find()) pkg = m.group(1);
                        }
                    }
                }
            }
            if (hasRes && pkg != null) {
                resDirs.add(outDir.resolve("res").toAbsolutePath().toString());
                packages.add(pkg);
            }
            System.out.println("[UnpackAars] " + aarDir.relativize(aar) + ": " + classes + " class files"
                    + (hasRes ? ", res (" + pkg + ")" : ""));
        }
        StringBuilder aapt = new StringBuilder("--auto-add-overlay");
        for (String dir : resDirs) aapt.append(" -S \"").append(dir).append('"');
        if (!packages.isEmpty()) aapt.append(" --extra-packages ").append(String.join(":", packages));
        Files.createDirectories(aarDir);
        Files.write(aarDir.resolve("aapt-lib-args.txt"), Collections.singletonList(aapt.toString()));
    }

    static int extractJar(InputStream in, Path classesDir) throws IOException {
        int n = 0;
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry je; (je = jar.getNextEntry()) != null; ) {
            if (je.isDirectory() || je.getName().startsWith("META-INF/")) continue;
            Path target = safeResolve(classesDir, je.getName());
            Files.createDirectories(target.getParent());
            Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
            if (je.getName().endsWith(".class")) n++;
        }
        return n;
    }

    static Path safeResolve(Path dir, String entry) throws IOException {
        Path p = dir.resolve(entry).normalize();
        if (!p.startsWith(dir.normalize())) throw new IOException("bad zip entry " + entry);
        return p;
    }
}
