// Runs in the initialize phase (gmavenplus-plugin "execute"), after Maven has resolved the project's
// dependencies. Maven resolves AARs (<type>aar</type>, direct and transitive) but leaves them off every
// class path, because it has no artifact handler for "aar". For each AAR this script
//   1. unzips it to target/aars/<scope>/<groupId>.<artifactId>/ (its res/, R.txt and
//      AndroidManifest.xml are then used by scripts/android-res.sh for aapt),
//   2. points the resolved artifact at the unzipped classes.jar and gives it an artifact handler with
//      addedToClasspath=true, so that ${project.compileClasspathElements} (kotlinc, javac) and
//      surefire's test class path include it, each in its own scope (test AARs such as
//      androidx.test:monitor only reach the test class path),
//   3. if the AAR also carries libs/*.jar, merges them with classes.jar into classes-and-libs.jar
//      (an artifact has one file, and artifacts added to project.artifacts are dropped when Maven
//      resets the artifact filter before the next mojo),
//   4. writes target/aars/res-order.txt (aapt -S order) and deletes AARs that are no longer deps.
// Only lifecycle phases run this (mvn compile/test/package...), not a lone "mvn surefire:test".
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def aarHandler = new DefaultArtifactHandler('aar')
aarHandler.extension = 'aar'
aarHandler.language = 'java'
aarHandler.addedToClasspath = true

def unzip = { File archive, File dir ->
    def root = dir.canonicalPath + File.separator
    new ZipFile(archive).withCloseable { zip ->
        zip.entries().each { e ->
            def f = new File(dir, e.name)
            if (!f.canonicalPath.startsWith(root)) throw new IllegalStateException("${archive}: bad entry ${e.name}")
            if (e.directory) {
                f.mkdirs()
            } else {
                f.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { Files.copy(it, f.toPath(), StandardCopyOption.REPLACE_EXISTING) }
            }
        }
    }
}

def merge = { List<File> jars, File dest ->
    def seen = new HashSet<String>()
    new ZipOutputStream(new FileOutputStream(dest)).withCloseable { zos ->
        jars.each { jar ->
            new ZipFile(jar).withCloseable { zip ->
                zip.entries().each { e ->
                    if (e.directory || !seen.add(e.name)) return
                    zos.putNextEntry(new ZipEntry(e.name))
                    zip.getInputStream(e).withCloseable { zos << it }
                    zos.closeEntry()
                }
            }
        }
    }
}

// AARs built on the Support Library whose types the code implements (sticky-headers 0.4.3 holds
// StickyRecyclerHeadersAdapter<VH extends android.support.v7...RecyclerView.ViewHolder>) or that
// need its classes at run time (Fresco 1.13 uses android.support.v4.util.Pools; LeakCanary 1.6.3 hands
// its heap dump on through android.support.v4.content.ContextCompat): their
// classes.jar is rewritten to the AndroidX names (the entries of Jetifier's table for the types they
// use), so the code's AndroidX view holders fit and the library's decoration runs on AndroidX.
JETIFY = ['com.timehop.stickyheadersrecyclerview:library', 'com.facebook.fresco:imagepipeline', 'com.facebook.fresco:imagepipeline-base',
          'com.facebook.fresco:drawee', 'com.facebook.fresco:fresco', 'com.facebook.fresco:fbcore',
          'com.squareup.leakcanary:leakcanary-android'] as Set
JETIFIER_MAP = [
    'android/support/v7/widget/RecyclerView'       : 'androidx/recyclerview/widget/RecyclerView',
    'android/support/v7/widget/LinearLayoutManager': 'androidx/recyclerview/widget/LinearLayoutManager',
    'android/support/v4/util/LongSparseArray'      : 'androidx/collection/LongSparseArray',
    'android/support/v4/util/Pools'                : 'androidx/core/util/Pools',
    'android/support/v4/content/ContextCompat'     : 'androidx/core/content/ContextCompat',
    'android/support/v4/content/FileProvider'      : 'androidx/core/content/FileProvider',
    'android/support/annotation/ColorRes'          : 'androidx/annotation/ColorRes',
    'android/support/annotation/ColorInt'          : 'androidx/annotation/ColorInt',
    'android/support/annotation/DrawableRes'       : 'androidx/annotation/DrawableRes',
    'android/support/annotation/NonNull'           : 'androidx/annotation/NonNull',
    'android/support/annotation/Nullable'          : 'androidx/annotation/Nullable',
    'android/support/annotation/RequiresApi'       : 'androidx/annotation/RequiresApi',
]
def jetify = { File jar, File dest ->
    def remapper = new groovyjarjarasm.asm.commons.Remapper() {
        @Override
        String map(String name) {
            def hit = JETIFIER_MAP.find { k, v -> name == k || name.startsWith(k + '$') }
            hit ? hit.value + name.substring(hit.key.length()) : name
        }
    }
    new ZipOutputStream(new FileOutputStream(dest)).withCloseable { zos ->
        new ZipFile(jar).withCloseable { zip ->
            zip.entries().each { e ->
                if (e.directory) return
                byte[] bytes = zip.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def writer = new groovyjarjarasm.asm.ClassWriter(0)
                    new groovyjarjarasm.asm.ClassReader(bytes).accept(new groovyjarjarasm.asm.commons.ClassRemapper(writer, remapper), 0)
                    bytes = writer.toByteArray()
                }
                zos.putNextEntry(new ZipEntry(e.name))
                zos.write(bytes)
                zos.closeEntry()
            }
        }
    }
}

def out = new File(project.build.directory, 'aars')
def aars = project.artifacts.findAll { it.type == 'aar' }
def count = 0
def withLibs = 0
aars.findAll { it.file?.name?.endsWith('.aar') }.each { a ->
    def dir = new File(out, "${a.scope}/${a.groupId}.${a.artifactId}")
    def stamp = new File(dir, '.unzipped-from')
    if (!stamp.isFile() || stamp.text != a.file.path || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        dir.mkdirs()
        unzip(a.file, dir)
        stamp.text = a.file.path
    }
    def classes = new File(dir, 'classes.jar')
    def libs = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort() ?: []
    if (libs) {
        def merged = new File(dir, 'classes-and-libs.jar')
        if (!merged.isFile() || merged.lastModified() < stamp.lastModified()) {
            merge((classes.isFile() ? [classes] : []) + libs, merged)
        }
        classes = merged
        withLibs++
    }
    if (!classes.isFile()) {
        return // an AAR without classes: it stays off the class path
    }
    if ("${a.groupId}:${a.artifactId}".toString() in JETIFY) {
        def jetified = new File(dir, 'classes-jetified.jar')
        if (!jetified.isFile() || jetified.lastModified() < classes.lastModified()) jetify(classes, jetified)
        classes = jetified
    }
    a.file = classes
    a.artifactHandler = aarHandler
    count++
}
log.info("aar-classpath: ${count} AARs put on the class path (${withLibs} of them with libs/*.jar)")

// aapt -S order = Maven's resolution order (direct dependencies first, each listed before the
// dependencies reached through it), so that a library's resources win over those of the libraries it
// uses (aapt v1 takes the first -S that defines a resource). Test-scoped AARs get no resources.
def order = new File(out, 'res-order.txt')
def orderText = aars.findAll { it.scope != 'test' }.collect { "${it.scope}/${it.groupId}.${it.artifactId}" }.join('\n') + '\n'
out.mkdirs()
if (!order.isFile() || order.text != orderText) order.text = orderText

// forget AARs that are no longer dependencies (else their res/ would still reach aapt)
def wanted = aars.collect { new File(out, "${it.scope}/${it.groupId}.${it.artifactId}").canonicalPath } as Set
out.listFiles()?.findAll { it.isDirectory() }?.each { scopeDir ->
    scopeDir.listFiles()?.findAll { it.isDirectory() && !(it.canonicalPath in wanted) }?.each { stale ->
        log.info("aar-classpath: removing stale ${stale}")
        stale.deleteDir()
    }
}

// target/classpath.txt: the compile class path (AARs as their classes.jar), for quick javac/kotlinc checks by hand
new File(project.build.directory, 'classpath.txt').text =
        project.artifacts.findAll { it.scope in ['compile', 'provided'] && it.file?.name?.endsWith('.jar') }.collect { it.file.path }.join(File.pathSeparator) + '\n'
