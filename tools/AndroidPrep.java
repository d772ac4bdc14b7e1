/*
 * Prepares an app's and its AARs' Android resources and classes for a JVM build that runs aapt v1,
 * with main driving every step in order. AARs are unpacked by unzip, and their res trees plus a
 * copy of the app's res are rewritten in place in three passes over one resDirs list: inline
 * aapt:attr extraction, a scan that fills the shared macros and attrFormats maps, and a rewrite
 * that reads those maps, so the scan must finish before the rewrite starts. The framework apk
 * passed to aapt -I is built by frameworkApk, which walks the binary resource table through chunks
 * and rewrites each type chunk with type. After aapt writes the app's R.java, its nested classes
 * are made non-final so that each library package's generated R can extend them.
 */
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resource step for a Maven build without the Android SDK (run with `java AndroidPrep.java ...`).
 *
 *  1. unzips every AAR of the aars dir into target/aar/NAME and their classes.jar (+ libs/*.jar) into target/classes,
 *  2. copies the app's res next to them and patches all res for Debian's aapt v1 (aapt2-only syntax),
 *  3. makes an aapt-readable android.jar stand-in (framework resources of API 35) from Robolectric's android-all jar,
 *  4. runs aapt: R.java for the app (custom package) + resources.ap_ for Robolectric's binary resources mode,
 *  5. writes an R class per library package (subclasses of the app's R classes, so ids are the same),
 *  6. writes com/android/tools/test_config.properties into target/test-classes.
 *
 * Usage: java AndroidPrep.java ANDROID_ALL_JAR AARS_DIR SRC_MAIN_DIR TARGET_DIR R_PACKAGE [IN_HOUSE_R_PACKAGES]
 * IN_HOUSE_R_PACKAGES: comma-separated packages of the in-house libraries, whose resources the app holds; each gets
 * an R like the libraries'.
 */
public class AndroidPrep {
    /**
     * Arguments a[0] to a[4] are required and a[5] is optional; with fewer than five, the array
     * access throws before any work is done.
     */
    public static void main(String[] a) throws Exception {
        Path androidAll = Paths.get(a[0]), aars = Paths.get(a[1]), main = Paths.get(a[2]).toAbsolutePath(),
                target = Paths.get(a[3]).toAbsolutePath();
        String rPackage = a[4];
        long t0 = System.currentTimeMillis();
        Path aarDir = target.resolve("aar"), classes = target.resolve("classes"), android = target.resolve("android"),
                gen = target.resolve("generated-sources/r");
        // Only aar and generated-sources are wiped, so R classes or folders of removed AARs do not
        // survive; classes and android are kept, which lets step 3 reuse the cached framework apk.
        deleteTree(aarDir);
        deleteTree(gen);
        Files.createDirectories(classes);
        Files.createDirectories(android);
        Files.createDirectories(gen);

        // 1. unpack the AARs
        List<Path> aarFiles;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting fixes the library order, and with it the -S order after the app and which
            // jar's copy of a class ends up in the shared classes dir.
            aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        List<Path> libs = new ArrayList<>();
        for (Path aar : aarFiles) {
            // The folder is the file name without its .aar suffix, e.g. foo-1.0.aar unpacks to
            // aar/foo-1.0.
            Path dir = aarDir.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(aar, dir, n -> !n.startsWith("jni/") && !n.equals("lint.jar"));
            libs.add(dir);
            List<Path> jars = new ArrayList<>();
            jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            // All jars unzip into one shared classes dir with REPLACE_EXISTING, so a class present
            // in two jars keeps the copy from the later AAR in sorted order.
            for (Path jar : jars)
                if (Files.exists(jar))
                    unzip(jar, classes, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
        }

        // 2. aapt2-only syntax -> aapt v1, on a copy of the app's res and on the AARs' res
        List<Path> resDirs = new ArrayList<>();
        if (Files.isDirectory(main.resolve("res"))) {
            // The app's res is copied, not patched in place, because the passes below rewrite
            // files and the source tree must stay unchanged.
            Path appRes = aarDir.resolve("_app/res");
            try (Stream<Path> s = Files.walk(main.resolve("res"))) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    Path out = appRes.resolve(main.resolve("res").relativize(f).toString());
                    Files.createDirectories(out.getParent());
                    // Plain copy without REPLACE_EXISTING works because aarDir, and so _app, was
                    // deleted at the start.
                    Files.copy(f, out);
                }
            }
            resDirs.add(appRes);                 // first -S wins: the app overrides its libraries
        }
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) resDirs.add(lib.resolve("res"));
        // Extraction runs first, so the files it creates are picked up by the later xmlFiles walks
        // and also get the @id and macro rewrites.
        for (Path res : resDirs)
            for (Path f : xmlFiles(res))
                if (!f.getParent().getFileName().toString().startsWith("values")) extractInlineXml(f);
        Map<String, String> macros = new HashMap<>();
        Map<String, Set<String>> attrFormats = new HashMap<>();
        // DOTALL lets a macro body span lines; the lazy group stops at the first closing tag.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
        // Matches both attribute orders (groups 1 and 2 for format first, 3 and 4 for name first);
        // names with a colon are excluded, so android: attrs never enter the union map.
        Pattern attrDecl = Pattern.compile("<attr (?:format=\"([^\"]+)\" name=\"([^\":]+)\"|name=\"([^\":]+)\" format=\"([^\"]+)\")");
        for (Path res : resDirs)
            for (Path f : xmlFiles(res))
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    String s = Files.readString(f);
                    Matcher m = macro.matcher(s);
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                    m = attrDecl.matcher(s);
                    // E.g. one library declaring attr x as color and another as color|reference
                    // gives x the set {color, reference}; the TreeSet keeps the joined order the
                    // same in every file.
                    while (m.find())
                        attrFormats.computeIfAbsent(m.group(2) != null ? m.group(2) : m.group(3), k -> new TreeSet<>())
                                .addAll(List.of((m.group(1) != null ? m.group(1) : m.group(4)).split("\\|")));
                }
        for (Path res : resDirs)
            for (Path f : xmlFiles(res)) {
                String s = Files.readString(f), o = s;
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // aapt v1 has no macro tag, so definitions are dropped; their bodies were
                    // already kept in macros for substitution below.
                    s = macro.matcher(s).replaceAll("");
                    s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // Only values ending in % or %p match, e.g. <dimen name="w">50%p</dimen>
                    // becomes a fraction item with 50%p.
                    s = s.replaceAll("<dimen name=\"([^\"]+)\">\\s*(-?[0-9.]+%p?)\\s*</dimen>",
                            "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    // re-declaring a framework attr with a format inside a declare-styleable
                    s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
                    s = s.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
                    // the same attr declared by two libraries with different formats: declare the union everywhere
                    s = attrDecl.matcher(s).replaceAll(r -> {
                        String name = r.group(2) != null ? r.group(2) : r.group(3);
                        return "<attr name=\"" + name + "\" format=\"" + String.join("|", attrFormats.get(name)) + "\"";
                    });
                } else {
                    // Turning @id/ into @+id/ lets a layout refer to an id declared further down
                    // without aapt rejecting it.
                    s = s.replace("=\"@id/", "=\"@+id/"); // forward references to ids declared later in the file
                }
                // Up to five rounds resolve macros whose bodies use other macros; an unknown macro
                // is left unchanged, so the loop ends after five rounds at most. quoteReplacement
                // keeps $ and \ in a body literal.
                for (int i = 0; i < 5 && s.contains("@macro/"); i++)
                    s = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s)
                            .replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
                // Only changed files are written back, so unchanged ones keep their timestamps.
                if (!s.equals(o)) Files.writeString(f, s);
            }

        // 3. framework resources of API 35 for aapt -I
        Path fw = android.resolve("android-framework.apk");
        // The apk is rebuilt when missing or older than the android-all jar, otherwise reused.
        if (!Files.exists(fw) || Files.getLastModifiedTime(fw).compareTo(Files.getLastModifiedTime(androidAll)) < 0)
            frameworkApk(androidAll, fw);

        // 4. aapt
        Path apk = android.resolve("resources.ap_");
        // -m with -J writes R.java under package folders of gen; --auto-add-overlay lets library
        // -S dirs add resources the app's res does not define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", main.resolve("AndroidManifest.xml").toString(), "-I", fw.toString(), "-F", apk.toString(),
                "-m", "-J", gen.toString(), "--custom-package", rPackage));
        for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
        if (Files.isDirectory(main.resolve("assets"))) cmd.addAll(List.of("-A", main.resolve("assets").toString()));
        for (Path lib : libs)
            if (Files.isDirectory(lib.resolve("assets"))) cmd.addAll(List.of("-A", lib.resolve("assets").toString()));
        // aapt's output goes straight to the build log; a non-zero exit aborts with the full
        // command line.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        // 5. library R classes: same ids, by inheritance from the app's R (static fields are inherited)
        Path rJava = gen.resolve(rPackage.replace('.', '/')).resolve("R.java");
        // Dropping final is what lets the generated library classes extend these nested classes;
        // the file is rewritten before compilation.
        String r = Files.readString(rJava).replace("public static final class ", "public static class ");
        Files.writeString(rJava, r);
        List<String> types = new ArrayList<>();
        // Type names (e.g. id, string, attr) come from the rewritten text, which now reads public
        // static class.
        Matcher tm = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (tm.find()) types.add(tm.group(1));
        // Seeding with the app package stops a library sharing it from getting a second R;
        // in-house packages from a[5] come first.
        Set<String> done = new HashSet<>(Set.of(rPackage));
        List<String> rPackages = new ArrayList<>(a.length > 5 ? List.of(a[5].split(",")) : List.of());
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt");
            // An AAR with a missing or empty R.txt is taken to have no resources and gets no R
            // class.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
            if (pm.find()) rPackages.add(pm.group(1));
        }
        for (String pkg : rPackages) {
            if (!done.add(pkg)) continue;
            // E.g. for pkg com.lib, com.lib.R.string extends rPackage.R.string, so
            // com.lib.R.string.foo reads the app's inherited static field and holds the same id.
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n    private R() {}\n");
            for (String t : types)
                sb.append("    public static final class ").append(t).append(" extends ").append(rPackage)
                        .append(".R.").append(t).append(" { private ").append(t).append("() {} }\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.append("}\n").toString());
        }

        // 6. Robolectric's build-system API
        Path props = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        // Both paths are absolute because main and target were made absolute at the start.
        Files.writeString(props, "android_merged_manifest=" + main.resolve("AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n");
        // One is subtracted because done also holds the app package.
        System.out.printf("AndroidPrep: %d AARs, %d library R classes, %d ms%n", libs.size(), done.size() - 1,
                System.currentTimeMillis() - t0);
    }

    /** aapt2's inline resources (<aapt:attr name="android:x"><child/></aapt:attr>) -> a separate file, referenced. */
    static void extractInlineXml(Path f) throws Exception {
        // A plain text check skips parsing any file that does not mention the aapt namespace.
        if (!Files.readString(f).contains("http://schemas.android.com/aapt")) return;
        javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for getElementsByTagNameNS and for setting attributes in
        // the android and res-auto namespaces.
        dbf.setNamespaceAware(true);
        org.w3c.dom.Document doc = dbf.newDocumentBuilder().parse(f.toFile());
        org.w3c.dom.Element root = doc.getDocumentElement();
        // The resource type is the folder name up to the first dash, e.g. drawable-v24 gives
        // drawable; base is the file name, e.g. ic for ic.xml.
        String dir = f.getParent().getFileName().toString(), type = dir.replaceAll("-.*", "");
        String base = f.getFileName().toString().replaceAll("\\.xml$", "");
        org.w3c.dom.NodeList list = doc.getElementsByTagNameNS("http://schemas.android.com/aapt", "attr");
        // The NodeList is live, and removing item n leaves items 0 to n-1 in place, so a backwards
        // walk stays valid; each extracted file is named from n, e.g. ic__0, ic__1.
        for (int n = list.getLength() - 1; n >= 0; n--) {   // document order reversed: inner ones first
            org.w3c.dom.Element attr = (org.w3c.dom.Element) list.item(n);
            org.w3c.dom.Element child = null;
            // The last element child of aapt:attr is taken as the inline resource.
            for (org.w3c.dom.Node c = attr.getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof org.w3c.dom.Element) child = (org.w3c.dom.Element) c;
            String name = base + "__" + n;
            org.w3c.dom.Document out = dbf.newDocumentBuilder().newDocument();
            org.w3c.dom.Element copy = (org.w3c.dom.Element) out.importNode(child, true);
            // Copying the root's xmlns declarations keeps prefixes such as android: bound in the
            // extracted file.
            org.w3c.dom.NamedNodeMap ra = root.getAttributes();   // keep the xmlns declarations of the file
            for (int i = 0; i < ra.getLength(); i++)
                if (ra.item(i).getNodeName().startsWith("xmlns:"))
                    copy.setAttributeNS("http://www.w3.org/2000/xmlns/", ra.item(i).getNodeName(), ra.item(i).getNodeValue());
            out.appendChild(copy);
            writeXml(out, f.resolveSibling(name + ".xml"));
            org.w3c.dom.Element parent = (org.w3c.dom.Element) attr.getParentNode();
            String an = attr.getAttribute("name");
            // An android: name becomes that attribute in the android namespace; any other name
            // becomes app:NAME in res-auto, both pointing at e.g. @drawable/ic__1.
            if (an.startsWith("android:")) parent.setAttributeNS("http://schemas.android.com/apk/res/android", an, "@" + type + "/" + name);
            else parent.setAttributeNS("http://schemas.android.com/apk/res-auto", "app:" + an, "@" + type + "/" + name);
            parent.removeChild(attr);
        }
        // The original file is written last, after every aapt:attr has been removed and replaced
        // by a reference.
        writeXml(doc, f);
    }

    /**
     * An identity Transformer serializes the DOM to the file, overwriting it.
     */
    static void writeXml(org.w3c.dom.Document doc, Path f) throws Exception {
        javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
        t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(f.toFile()));
    }

    static List<Path> xmlFiles(Path res) throws IOException {
        // A missing dir gives an empty list; otherwise the walk is recursive.
        if (!Files.isDirectory(res)) return List.of();
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                // An entry whose normalized path would land outside dest, e.g. ../x, is skipped.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest.normalize())) continue;
                Files.createDirectories(out.getParent());
                // REPLACE_EXISTING lets a later entry or archive overwrite an earlier file at the
                // same path.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order places every child before its parent, so each directory is empty when
            // it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    // ---- framework apk: resources.arsc of android-all rewritten in the pre-Android-14 table layout ----

    static void frameworkApk(Path androidAll, Path out) throws IOException {
        byte[] arsc, manifest;
        try (ZipFile z = new ZipFile(androidAll.toFile())) {
            arsc = z.getInputStream(z.getEntry("resources.arsc")).readAllBytes();
            manifest = z.getInputStream(z.getEntry("AndroidManifest.xml")).readAllBytes();
        }
        // Writing to a temp file and then moving it means a failed run leaves no partial apk with
        // a fresh timestamp that step 3 would reuse.
        Path tmp = out.resolveSibling(out.getFileName() + ".tmp");
        try (ZipOutputStream zo = new ZipOutputStream(Files.newOutputStream(tmp))) {
            zo.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zo.write(manifest);
            zo.putNextEntry(new ZipEntry("resources.arsc"));
            // The table's package chunks (0x0200) are converted; other top-level chunks are copied
            // as they are.
            zo.write(chunks(le(arsc), 0x0200));
        }
        Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Wraps the array without copying, in the little-endian order of resource chunks.
     */
    static ByteBuffer le(byte[] b) { return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN); }

    /** Copies a chunk, converting its children of type {@code convert} (table: packages; package: types). */
    static byte[] chunks(ByteBuffer in, int convert) throws IOException {
        // A chunk header holds the type as u16 at 0, the header size as u16 at 2 and the total
        // size as u32 at 4; the header is copied and the children follow it back to back.
        int hs = in.getShort(2) & 0xffff, size = in.getInt(4);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(in.array(), in.arrayOffset(), hs);
        for (int p = hs; p < size; ) {
            int t = in.getShort(p) & 0xffff, sz = in.getInt(p + 4);
            ByteBuffer c = ByteBuffer.wrap(in.array(), in.arrayOffset() + p, sz).slice().order(ByteOrder.LITTLE_ENDIAN);
            // A package chunk is recursed into with 0x0201 so that its type chunks are rewritten;
            // string pools and other children are copied unchanged.
            if (t == convert && t == 0x0200) o.write(chunks(c, 0x0201));
            else if (t == convert) o.write(type(c));
            else o.write(in.array(), in.arrayOffset() + p, sz);
            p += sz;
        }
        byte[] b = o.toByteArray();
        // The size is patched because converted children can grow, and each parent sums the
        // returned arrays, so every size on the path stays consistent.
        le(b).putInt(4, b.length);
        return b;
    }

    /** ResTable_type: sparse / 16-bit offsets -> dense 32-bit offsets; compact entries -> full entries. */
    static byte[] type(ByteBuffer in) {
        // In the type header, flags are the byte at 9, the entry count is at 12 and the entries
        // start offset is at 16.
        int hs = in.getShort(2) & 0xffff, flags = in.get(9) & 0xff, count = in.getInt(12), start = in.getInt(16);
        int[] off;
        if ((flags & 0x01) != 0) {            // FLAG_SPARSE: count pairs of (index u16, offset/4 u16)
            int max = -1;
            // The dense array is sized by the highest index plus one, e.g. pairs (0,0) and (3,2)
            // give off = [0,-1,-1,8].
            for (int i = 0; i < count; i++) max = Math.max(max, in.getShort(hs + 4 * i) & 0xffff);
            off = new int[max + 1];
            Arrays.fill(off, -1);
            for (int i = 0; i < count; i++)
                off[in.getShort(hs + 4 * i) & 0xffff] = (in.getShort(hs + 4 * i + 2) & 0xffff) * 4;
        } else {
            off = new int[count];
            for (int i = 0; i < count; i++) {
                if ((flags & 0x02) != 0) {    // FLAG_OFFSET16: offset/4 as u16, 0xffff = no entry
                    int v = in.getShort(hs + 2 * i) & 0xffff;
                    off[i] = v == 0xffff ? -1 : v * 4;
                } else off[i] = in.getInt(hs + 4 * i);
            }
        }
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        int[] newOff = new int[off.length];
        for (int i = 0; i < off.length; i++) {
            // Absent entries stay -1 and are written as 0xffffffff, the dense form for no entry.
            if (off[i] < 0) { newOff[i] = -1; continue; }
            newOff[i] = entries.size();
            int e = start + off[i], esize = in.getShort(e) & 0xffff, eflags = in.getShort(e + 2) & 0xffff;
            if ((eflags & 0x0008) != 0) {     // FLAG_COMPACT: key u16, type in flags' high byte, data u32
                ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                // A compact entry expands to an 8-byte entry header (size 8, flags with the
                // compact bit and high byte cleared by 0x00f7, key index taken from the size
                // field) and an 8-byte Res_value (size 8, zero, type from the flags' high byte,
                // data).
                b.putShort((short) 8).putShort((short) (eflags & 0x00f7)).putInt(esize);
                b.putShort((short) 8).put((byte) 0).put((byte) (eflags >>> 8)).putInt(in.getInt(e + 4));
                entries.write(b.array(), 0, 16);
            } else if ((eflags & 0x0001) != 0) { // FLAG_COMPLEX: map entry + count * ResTable_map (12 bytes)
                // The map count is the u32 at e+12, and each map item is 12 bytes after the entry
                // header.
                entries.write(in.array(), in.arrayOffset() + e, esize + in.getInt(e + 12) * 12);
            } else {                           // entry + Res_value
                // A simple entry is its header followed by a Res_value whose size is that value's
                // first u16.
                entries.write(in.array(), in.arrayOffset() + e, esize + (in.getShort(e + esize) & 0xffff));
            }
        }
        // The new entries start right after the header and one u32 offset per index.
        int newStart = hs + 4 * off.length;
        ByteBuffer b = ByteBuffer.allocate(newStart + entries.size()).order(ByteOrder.LITTLE_ENDIAN);
        b.put(in.array(), in.arrayOffset(), hs);
        // Clearing the flags marks the chunk dense with 32-bit offsets; the size, count and start
        // fields are patched to match.
        b.put(9, (byte) 0).putInt(4, b.capacity()).putInt(12, off.length).putInt(16, newStart);
        b.position(hs);
        for (int o : newOff) b.putInt(o);
        b.put(entries.toByteArray());
        return b.array();
    }
}
