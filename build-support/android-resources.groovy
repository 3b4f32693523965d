// Android build step for a plain Maven build (no Android SDK, no Gradle).
// Runs inside Maven via gmavenplus-plugin (phase generate-sources, dependency resolution = test).
// Bound variables: project (MavenProject), session (MavenSession), log.
//
//  1. every resolved dependency of type "aar" (any scope) is exploded once into target/aars/<g>-<a>-<v>/
//     and aapt2-only resource syntax is rewritten to its aapt v1 form (in that copy only)
//  2. the Maven artifact object is re-pointed at the exploded classes.jar and given a jar handler,
//     so maven-compiler, kotlin-maven-plugin, surefire and exec:java put it on their classpaths
//     (compile/provided scope -> compile + test classpath, test scope -> test classpath only)
//  2b. bytecode fixes, in a copy under target/fixed-jars/ that the artifact is re-pointed at:
//     - "jetifier": a non-test AAR or jar whose classes reference the old support library
//       (android/support/...) gets those references mapped to AndroidX by
//       build-support/jetify-map.properties (ASM ClassRemapper); support class names in its res/ XML
//       are rewritten the same way. Unmapped references, and mapped classes missing from the
//       classpath, fail the build.
//     - JVM verifier: version-51 classes shipped without StackMapTable frames (fine on ART, rejected by
//       HotSpot) are marked version 50 so the JVM uses its inference verifier.
//  3. aapt (v1, Debian) links app res + every non-test AAR's res against framework-res.apk into
//     target/android/resources.ap_ and writes the app's R.java; each AAR package gets an R.java with
//     just the symbols of its R.txt, carrying the final ids from the app's R.txt (what AGP does)
//  4. com/android/tools/test_config.properties (Robolectric's "build system API") and
//     robolectric-deps.properties (where android-all is, so Robolectric never downloads it) are
//     written into target/generated-test-resources/android (a testResource in the pom)
//
// Properties (pom <properties> or -D): android.manifest, android.res, android.assets,
// android.aapt (default "aapt"), android.framework.res (default Debian's framework-res.apk),
// android.extraPackages (more packages that get a full copy of the app's R, comma-separated),
// android.installTools=true (run build-support/install-android-tools.sh when aapt is missing),
// android.jetify=false (no jetifier), android.jetifyMap (default build-support/jetify-map.properties),
// android.jetifySkip (groupId:artifactId list left as they are, e.g. when the real support lib is used),
// android.bytecodeFixes=false (neither jetifier nor verifier fix).

import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.Handle
import org.objectweb.asm.Label
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

/** Class files of version 51 that have branches or handlers but no StackMapTable (HotSpot rejects them). */
class FramelessCheck {
    static boolean isFrameless(byte[] b) {
        if (b.length < 8 || (((b[6] & 0xff) << 8) | (b[7] & 0xff)) != 51) return false
        if (new String(b, 'ISO-8859-1').contains('StackMapTable')) return false
        boolean[] needsFrames = [false]
        new ClassReader(b).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override void visitJumpInsn(int op, Label l) { needsFrames[0] = true }
                    @Override void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels) { needsFrames[0] = true }
                    @Override void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) { needsFrames[0] = true }
                    @Override void visitTryCatchBlock(Label s, Label e, Label h, String t) { needsFrames[0] = true }
                }
            }
        }, ClassReader.SKIP_DEBUG)
        return needsFrames[0]
    }

    static boolean usesInvokeDynamic(byte[] b) {
        boolean[] indy = [false]
        new ClassReader(b).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override void visitInvokeDynamicInsn(String n, String d, Handle h, Object... args) { indy[0] = true }
                    @Override void visitLdcInsn(Object v) { if (v instanceof Handle) indy[0] = true }   // MethodHandle constant (Java 7)
                }
            }
        }, ClassReader.SKIP_DEBUG)
        return indy[0]
    }
}

/** Maps android/support/... internal names through the jetify map; records what it could not map. */
class JetifyRemapper extends Remapper {
    final Closure<String> mapper          // internal name -> AndroidX internal name, or null
    final Closure<Boolean> exists         // internal name -> is that class on the classpath
    final Set<String> unmapped = new TreeSet<String>()
    final Set<String> used = new TreeSet<String>()
    JetifyRemapper(Closure<String> mapper, Closure<Boolean> exists) { this.mapper = mapper; this.exists = exists }
    @Override
    String map(String name) {
        if (name == null || !name.startsWith('android/support/')) return name
        String m = mapper.call(name)
        if (m == null) { unmapped << name; return name }
        used << m
        return m
    }
    /** String constants naming a support class (Class.forName etc.): rewritten only when the mapped class exists. */
    @Override
    Object mapValue(Object value) {
        if (value instanceof String && (value.startsWith('android.support.') || value.startsWith('android/support/'))) {
            boolean dotted = value.indexOf('/') < 0
            String m = mapper.call(dotted ? value.replace('.', '/') : value)
            if (m != null && exists.call(m)) return dotted ? m.replace('/', '.') : m
            return value
        }
        return super.mapValue(value)
    }
}

def prop = { String k -> session.userProperties.getProperty(k) ?: project.properties.getProperty(k) }
File target = new File(project.build.directory)
File aarRoot = new File(target, 'aars')
File androidOut = new File(target, 'android')
File rOut = new File(target, 'generated-sources/r')
File testRes = new File(target, 'generated-test-resources/android')

File manifest = new File(prop('android.manifest'))
File appRes = new File(prop('android.res'))
File appAssets = new File(prop('android.assets'))
String aapt = prop('android.aapt') ?: 'aapt'
File frameworkRes = new File(prop('android.framework.res') ?: '/usr/share/android-framework-res/framework-res.apk')

/** Writes only when the content changes, so javac/kotlinc/resources see untouched files on a no-op build. */
def writeIfChanged = { File f, String text ->
    if (f.isFile() && f.getText('UTF-8') == text) return false
    f.parentFile.mkdirs()
    f.write(text, 'UTF-8')
    return true
}

// ---------- jetifier map (used by 1 for res/ XML and by 2b for classes) ----------
File jetifyMapFile = new File(prop('android.jetifyMap') ?: new File(project.basedir, 'build-support/jetify-map.properties').path)
boolean jetifyOn = prop('android.jetify') != 'false' && jetifyMapFile.isFile()
Set<String> jetifySkip = ((prop('android.jetifySkip') ?: '').split(/[,\s]+/).findAll { it }) as Set
Map<String, String> jetExact = [:], jetPkg = [:]
String jetifyKey = 'off'
if (jetifyOn) {
    jetifyMapFile.eachLine('UTF-8') { String line ->
        line = line.trim()
        if (!line || line.startsWith('#')) return
        int i = line.indexOf('=')
        String k = line.substring(0, i).trim(), v = line.substring(i + 1).trim()
        (k.endsWith('/') ? jetPkg : jetExact)[k] = v
    }
    jetifyKey = MessageDigest.getInstance('SHA-256').digest(jetifyMapFile.bytes).encodeHex().toString().substring(0, 16)
}
/** android/support/x/Y$Z -> androidx/.../Y$Z (exact class entry first, then the package entry), or null */
Closure<String> jetifyName = { String n ->
    int d = n.indexOf('$')
    String outer = d < 0 ? n : n.substring(0, d), inner = d < 0 ? '' : n.substring(d)
    String m = jetExact[outer]
    if (m == null) {
        int s = outer.lastIndexOf('/')
        String pkg = jetPkg[outer.substring(0, s + 1)]
        if (pkg != null) m = pkg + outer.substring(s + 1)
    }
    return m == null ? null : m + inner
}

// ---------- 1: explode AARs ----------
def explode = { File aar, File dir, boolean jetifyRes ->
    File stamp = new File(dir, '.exploded')
    String key = "v3:${aar.absolutePath}:${aar.length()}:${aar.lastModified()}:jetify=${jetifyRes ? jetifyKey : 'off'}"
    if (stamp.isFile() && stamp.text == key) return
    dir.deleteDir()
    dir.mkdirs()
    new ZipFile(aar).withCloseable { zip ->
        zip.entries().each { e ->
            File out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) throw new IllegalStateException("bad entry ${e.name} in $aar")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zip.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
    // aapt2-only syntax that aapt v1 rejects, rewritten to its aapt v1 equivalent:
    //  - <id name="x"/> shorthand (AndroidX >= 2020)          -> <item type="id" name="x"/>
    //  - format="..." on a framework attr in a styleable      -> dropped (the framework defines it)
    //  - "@id/x" used before (or without) "@+id/x" in an XML   -> "@+id/x"
    File resDir = new File(dir, 'res')
    if (resDir.isDirectory()) resDir.eachDir { d ->
        boolean values = d.name.startsWith('values')
        d.eachFileMatch(~/.*\.xml/) { f ->
            String t = f.getText('UTF-8')
            String fixed = values ?
                    t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                     .replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                     .replaceAll(/(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")/, '$1$2')
                     .replaceAll(/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/, '$1') :
                    t.replaceAll(/"@id\//, '"@+id/')
            if (jetifyRes) {    // support view/behavior class names in layouts and strings -> AndroidX
                fixed = fixed.replaceAll(/android\.support\.[A-Za-z0-9_.$]+/) { String name ->
                    String m = jetifyName(name.replace('.', '/'))
                    m == null ? name : m.replace('/', '.')
                }
            }
            if (fixed != t) f.write(fixed, 'UTF-8')
        }
    }
    if (!new File(dir, 'classes.jar').isFile()) {          // resource-only AAR: give it an empty jar
        new ZipOutputStream(new FileOutputStream(new File(dir, 'classes.jar'))).close()
    }
    stamp.text = key
}

// ---------- 2: AAR classes.jar onto the classpaths ----------
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'
jarHandler.extension = 'jar'

def resourceLibs = []        // non-test AARs, in Maven resolution order (a library before its dependencies)
def extraJars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.baseVersion}")
    explode(a.file, dir, jetifyOn && !("${a.groupId}:${a.artifactId}".toString() in jetifySkip))
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { extraJars << [a, it] }
    if (a.scope != 'test') {
        String pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/)[0][1]
        File rTxt = new File(dir, 'R.txt')
        resourceLibs << [dir: dir, pkg: pkg, rTxt: rTxt, hasSymbols: rTxt.isFile() && rTxt.length() > 0]
    }
}

// ---------- 2b: bytecode fixes for non-test AARs and jars: jetifier + JVM verifier ----------
// (a) jetifier: classes that reference android/support/... are remapped to AndroidX (jetify-map.properties);
// (b) "frameless" Java 7 classes: some Android SDKs ship class files of version 51 WITHOUT StackMapTable
//     frames (shrunk for Android without preverification; ART never needs them). The JVM rejects them
//     ("VerifyError: Expecting a stackmap frame at branch target"). Version 51 -> 50 lets HotSpot fall back
//     to its inference verifier; safe because such a class may not use invokedynamic (checked).
/** [support: references android/support/ (and is not the support library itself), frameless: #classes] */
def scanJar = { File jar ->
    boolean refs = false, supportItself = false
    int frameless = 0
    new ZipFile(jar).withCloseable { zip ->
        for (ZipEntry e : zip.entries()) {
            if (e.name.startsWith('android/support/')) supportItself = true
            if (!e.name.endsWith('.class')) continue
            byte[] b = zip.getInputStream(e).withCloseable { it.bytes }
            String s = new String(b, 'ISO-8859-1')
            if (!refs && s.contains('android/support/')) refs = true
            if (FramelessCheck.isFrameless(b)) frameless++
        }
    }
    return [support: refs && !supportItself, frameless: frameless]
}
if (prop('android.bytecodeFixes') != 'false') {
    long t0 = System.currentTimeMillis()
    def isAndroidAll = { a -> a.groupId == 'org.robolectric' && a.artifactId.startsWith('android-all') }
    // [artifact, jar file, name suffix, setter]: classes.jar of AARs, jars under AARs' libs/, plain jars
    def candidates = []
    project.artifacts.findAll { it.scope != 'test' && !isAndroidAll(it) && it.file?.name?.endsWith('.jar') }.each { a ->
        candidates << [a, a.file, '', { File f -> a.file = f }]
    }
    extraJars.eachWithIndex { pair, i ->
        def (a, jar) = pair
        if (a.scope != 'test') candidates << [a, jar, "-libs-${jar.name - '.jar'}", { File f -> extraJars[i] = [a, f] }]
    }
    // scan results are cached per jar (path, size, mtime): scanning reads every class of every jar
    File scanCache = new File(target, 'fixed-jars/scan.cache')
    Map<String, String> scans = [:]
    if (scanCache.isFile()) scanCache.eachLine { l -> int t = l.lastIndexOf('\t'); if (t > 0) scans[l.substring(0, t)] = l.substring(t + 1) }
    Map<String, String> scansNow = new TreeMap<>()
    def todo = []
    candidates.each { c ->
        File jf = c[1]
        String sk = "s1:${jf.absolutePath}:${jf.length()}:${jf.lastModified()}".toString()
        String sv = scans[sk]
        if (sv == null) { def s = scanJar(jf); sv = "${s.support}:${s.frameless}".toString() }
        scansNow[sk] = sv
        def scan = [support: sv.split(':')[0] == 'true', frameless: sv.split(':')[1] as int]
        boolean jet = jetifyOn && scan.support && !("${c[0].groupId}:${c[0].artifactId}".toString() in jetifySkip)
        if (jet || scan.frameless > 0) todo << (c + [jet, scan.frameless])
    }
    scanCache.parentFile.mkdirs()
    writeIfChanged(scanCache, scansNow.collect { k, v -> "${k}\t${v}" }.join('\n') + '\n')
    if (todo) {
        // every class on the (non-test) classpath, to check that mapped AndroidX classes exist
        Set<String> index = new HashSet<>()
        candidates.each { c -> new ZipFile(c[1]).withCloseable { z -> z.entries().each { e -> if (e.name.endsWith('.class')) index << e.name } } }
        Closure<Boolean> exists = { String n -> index.contains(n + '.class') }
        File outDir = new File(target, 'fixed-jars')
        outDir.mkdirs()
        def problems = []
        todo.each { c ->
            def a = c[0]; File jar = c[1]; String suffix = c[2]; Closure setter = c[3]; boolean jet = c[4]; int frameless = c[5]
            String what = "${a.groupId}:${a.artifactId}${suffix}"
            File out = new File(outDir, "${a.groupId}-${a.artifactId}-${a.baseVersion}${suffix}.jar")
            File stamp = new File(out.path + '.stamp'), targets = new File(out.path + '.targets')
            String key = "f1:${jar.absolutePath}:${jar.length()}:${jar.lastModified()}:jetify=${jet ? jetifyKey : 'off'}"
            List<String> used
            if (out.isFile() && stamp.isFile() && stamp.text == key && targets.isFile()) {
                used = targets.readLines().findAll { it }
            } else {
                def remapper = new JetifyRemapper(jetifyName, exists)
                def indy = []
                File tmp = new File(out.path + '.tmp')
                new ZipFile(jar).withCloseable { zip ->
                    new ZipOutputStream(new FileOutputStream(tmp)).withCloseable { zos ->
                        for (ZipEntry e : zip.entries()) {
                            if (e.directory) continue
                            byte[] bytes = zip.getInputStream(e).withCloseable { it.bytes }
                            if (e.name.endsWith('.class')) {
                                boolean fl = FramelessCheck.isFrameless(bytes)
                                if (jet) {
                                    ClassWriter cw = new ClassWriter(0)
                                    new ClassReader(bytes).accept(new ClassRemapper(cw, remapper), 0)
                                    bytes = cw.toByteArray()
                                }
                                if (fl) {
                                    if (FramelessCheck.usesInvokeDynamic(bytes)) indy << e.name
                                    bytes[6] = 0; bytes[7] = 50           // major version 51 -> 50
                                }
                            }
                            zos.putNextEntry(new ZipEntry(e.name))
                            zos.write(bytes)
                            zos.closeEntry()
                        }
                    }
                }
                if (remapper.unmapped || indy) {
                    tmp.delete()
                    if (remapper.unmapped) problems << "${what}: no mapping in ${jetifyMapFile.name} for ${remapper.unmapped.join(', ')}"
                    if (indy) problems << "${what}: classes without stack map frames use invokedynamic, cannot be made verifiable: ${indy.take(5).join(', ')}"
                    return
                }
                out.delete()
                tmp.renameTo(out)
                used = remapper.used as List
                targets.text = used.join('\n') + '\n'
                stamp.text = key
                if (jet) log.info("jetifier: ${what} -> ${used.size()} AndroidX class reference(s) (${out.name})")
                if (frameless) log.info("verifier fix: ${what}: ${frameless} class(es) of version 51 without stack map frames -> version 50 (${out.name})")
            }
            def missing = used.findAll { !exists(it) }
            if (missing) problems << "${what}: mapped AndroidX classes not on the classpath: ${missing.join(', ')}"
            setter(out)
        }
        if (problems) throw new IllegalStateException("bytecode fixes:\n  " + problems.join('\n  '))
        log.info("bytecode fixes: ${todo.size()} artifact(s) in target/fixed-jars (${System.currentTimeMillis() - t0} ms)")
    }
}

if (extraJars) {                         // jars under an AAR's libs/ join the classpath in the AAR's scope
    // project.artifacts is a per-mojo filtered view that Maven rebuilds from the resolved set, so the
    // extra artifacts go into the resolved set itself (this mojo resolves scope test = everything)
    def all = new LinkedHashSet(project.artifacts)
    extraJars.each { pair ->
        def (a, jar) = pair
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${jar.name - '.jar'}".toString(),
                a.baseVersion, a.scope, 'jar', null, jarHandler)
        extra.file = jar
        extra.resolved = true
        all << extra
    }
    project.resolvedArtifacts = all
}

// ---------- 3: aapt + R classes ----------
boolean aaptOnPath = aapt.contains('/') ? new File(aapt).canExecute() :
        System.getenv('PATH').split(File.pathSeparator).any { new File(it, aapt).canExecute() }
if ((!aaptOnPath || !frameworkRes.isFile()) && prop('android.installTools') == 'true') {
    log.info("android: installing aapt + android-framework-res (build-support/install-android-tools.sh)")
    def installer = new ProcessBuilder('bash', new File(project.basedir, 'build-support/install-android-tools.sh').path)
            .inheritIO().start()
    if (installer.waitFor() != 0) throw new IllegalStateException('build-support/install-android-tools.sh failed')
}
if (!frameworkRes.isFile()) {
    throw new IllegalStateException("Android framework resources not found at ${frameworkRes}. " +
            "Run build-support/install-android-tools.sh (apt-get install -y aapt android-framework-res).")
}
String appPkg = (manifest.text =~ /package\s*=\s*"([^"]+)"/)[0][1]
File apk = new File(androidOut, 'resources.ap_')
File gen = new File(androidOut, 'gen')                 // aapt's -J output; copied into rOut if changed
androidOut.mkdirs()

// aapt v1: with several -S the FIRST directory wins: app res first, then AARs in resolution order.
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path, '-I', frameworkRes.path,
           '-J', gen.path, '--output-text-symbols', androidOut.path, '-F', apk.path]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
resourceLibs.each { lib ->
    File res = new File(lib.dir, 'res')
    if (res.isDirectory() && res.list().length > 0) cmd += ['-S', res.path]
}
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
resourceLibs.each { lib ->
    File assets = new File(lib.dir, 'assets')
    if (assets.isDirectory() && assets.list().length > 0) cmd += ['-A', assets.path]
}
// more R packages over the app's own resources (e.g. a second module's R that was merged into this one)
String extraPkgs = (prop('android.extraPackages') ?: '').split(/[,:\s]+/).findAll { it }.join(':')
if (extraPkgs) cmd += ['--extra-packages', extraPkgs]

// Skip aapt when nothing it reads has changed (no-op builds).
def md = MessageDigest.getInstance('SHA-256')
md.update(cmd.join('\n').bytes)
def inputs = [manifest, frameworkRes]
[appRes, appAssets].findAll { it.isDirectory() }.each { d -> d.eachFileRecurse { inputs << it } }
inputs.sort { it.path }.each { f -> md.update("${f.path}:${f.length()}:${f.lastModified()}\n".bytes) }
resourceLibs.each { md.update(new File(it.dir, '.exploded').text.bytes) }
String fingerprint = md.digest().encodeHex().toString()
File fpFile = new File(androidOut, 'aapt.fingerprint')
File rTxtApp = new File(androidOut, 'R.txt')
if (fpFile.isFile() && fpFile.text == fingerprint && apk.isFile() && rTxtApp.isFile() && gen.isDirectory()) {
    log.info("aapt: up to date")
} else {
    gen.deleteDir(); gen.mkdirs()
    log.debug(cmd.join(' '))
    Process p
    try {
        p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    } catch (IOException e) {
        throw new IllegalStateException("Cannot run '${aapt}'. Run build-support/install-android-tools.sh " +
                "(apt-get install -y aapt android-framework-res) or pass -Dandroid.aapt=/path/to/aapt", e)
    }
    String out = p.inputStream.text
    if (p.waitFor() != 0) {
        log.error(out)
        throw new IllegalStateException("aapt failed (exit ${p.exitValue()})")
    }
    if (out.trim()) log.debug(out)
    fpFile.text = fingerprint
}

def wanted = [] as Set                                  // every R.java that should exist in rOut
gen.eachFileRecurse { f ->
    if (f.isFile()) {
        String rel = gen.toPath().relativize(f.toPath()).toString()
        writeIfChanged(new File(rOut, rel), f.getText('UTF-8'))
        wanted << rel
    }
}
def appSymbols = [:]
rTxtApp.eachLine { line ->
    int a = line.indexOf(' '), b = line.indexOf(' ', a + 1), c = line.indexOf(' ', b + 1)
    if (c > 0) appSymbols[line.substring(a + 1, c)] = [line.substring(0, a), line.substring(c + 1)]   // "type name" -> [int|int[], value]
}
resourceLibs.findAll { it.hasSymbols && it.pkg != appPkg }.groupBy { it.pkg }.each { pkg, libs ->
    def byType = new TreeMap<String, Map<String, List>>()
    libs.each { lib ->
        lib.rTxt.eachLine { line ->
            int a = line.indexOf(' '), b = line.indexOf(' ', a + 1), c = line.indexOf(' ', b + 1)
            if (c < 0) return
            def sym = appSymbols[line.substring(a + 1, c)]
            if (sym) byType.computeIfAbsent(line.substring(a + 1, b)) { new TreeMap() }[line.substring(b + 1, c)] = sym
        }
    }
    def sb = new StringBuilder("/* AUTO-GENERATED from R.txt by build-support/android-resources.groovy */\n")
    sb << "package ${pkg};\n\npublic final class R {\n  private R() {}\n"
    byType.each { type, fields ->
        sb << "  public static final class ${type} {\n    private ${type}() {}\n"
        fields.each { name, sym -> sb << "    public static final ${sym[0]} ${name} = ${sym[1]};\n" }
        sb << "  }\n"
    }
    sb << "}\n"
    String rel = pkg.replace('.', '/') + '/R.java'
    writeIfChanged(new File(rOut, rel), sb.toString())
    wanted << rel
}
if (rOut.isDirectory()) rOut.eachFileRecurse { f ->      // drop R.java of AARs no longer on the classpath
    if (f.isFile() && !(rOut.toPath().relativize(f.toPath()).toString() in wanted)) f.delete()
}
log.info("android: ${resourceLibs.size()} AAR(s) merged by aapt; ${wanted.size()} R class(es)")
project.addCompileSourceRoot(rOut.path)

// ---------- 4: Robolectric wiring ----------
def propsText = { Map m ->
    m.collect { k, v -> "${k.toString().replace(':', '\\:')}=${v.toString().replace('\\', '\\\\')}" }.sort().join('\n') + '\n'
}
def cfg = [android_merged_manifest: manifest.absolutePath,
           android_resource_apk   : apk.absolutePath,
           android_custom_package : appPkg]
if (appAssets.isDirectory()) cfg.android_merged_assets = appAssets.absolutePath
writeIfChanged(new File(testRes, 'com/android/tools/test_config.properties'), propsText(cfg))

// Robolectric looks up android-all by coordinates; point it at the jar Maven already resolved.
def deps = [:]
project.artifacts.findAll { it.groupId == 'org.robolectric' && it.artifactId.startsWith('android-all') }.each { a ->
    deps["${a.groupId}:${a.artifactId}:${a.baseVersion}".toString()] = a.file.absolutePath
}
writeIfChanged(new File(testRes, 'robolectric-deps.properties'), propsText(deps))
