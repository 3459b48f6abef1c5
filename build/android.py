#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin in generate-sources).

- selects the sources: `list` copies the files named in build-files.txt to target/selected/src/main/java,
  `whole` compiles src/main/java as it is;
- unpacks every AAR that maven-dependency-plugin copied to target/aars: classes.jar (and libs/*.jar) into
  target/classes, res/ into target/aar-res in the form Debian's aapt (aapt1) reads;
- runs aapt: R.java for the app and each library package, compiled by javac into target/classes, and
  the resource package target/resources.ap_;
- writes com/android/tools/test_config.properties, through which Robolectric finds manifest and resources.
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
PACKAGE = 'de.daldetra.android.meinsws.master'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def select_sources(mode):
    dest = os.path.join(T, 'selected', 'src', 'main', 'java')
    shutil.rmtree(os.path.join(T, 'selected'), ignore_errors=True)
    os.makedirs(dest)
    if mode != 'list':
        return
    with open(os.path.join(ROOT, 'build-files.txt')) as f:
        for line in f:
            rel = line.split('#', 1)[0].strip()
            if not rel:
                continue
            src = os.path.join(ROOT, 'src', 'main', 'java', rel)
            out = os.path.join(dest, rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            shutil.copy2(src, out)


def fix_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro\b[^>]*>.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<attr\s+name="android:lStar"\s*/>', '', text)
    # the framework defines android: attributes; aapt1 takes no format for them
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    # attributes declared twice: keep the first, at top level and within each declare-styleable
    seen = set()

    def once(m):
        if m.group(1) in seen:
            return ''
        seen.add(m.group(1))
        return m.group(0)
    attr = r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)'

    def styleable(m):
        seen.clear()
        return m.group(1) + re.sub(attr, once, m.group(2), flags=re.S) + m.group(3)
    # a styleable's parent (parent="@style/Plot") may hold a slash; only "/>" closes the tag
    block = r'(<declare-styleable[^>]*(?<!/)>)(.*?)(</declare-styleable>)'
    text = re.sub(block, styleable, text, flags=re.S)
    parts = re.split(r'(<declare-styleable[^>]*(?<!/)>.*?</declare-styleable>)', text, flags=re.S)
    seen.clear()
    return ''.join(p if i % 2 else re.sub(attr, once, p, flags=re.S) for i, p in enumerate(parts))


def macros_of(z):
    """aapt1 has no <macro>: its references are replaced by the macro's value."""
    found = {}
    for entry in z.namelist():
        if entry.startswith('res/values') and entry.endswith('.xml'):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(entry).decode('utf-8')):
                found[m.group(1)] = m.group(2).strip()
    return found


def unpack_aars():
    aars = os.path.join(T, 'aars')
    classes = os.path.join(T, 'classes')
    resroot = os.path.join(T, 'aar-res')
    os.makedirs(classes, exist_ok=True)
    packages, resdirs = [], []
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith('.aar'):
            continue
        base = name[:-4]
        z = zipfile.ZipFile(os.path.join(aars, name))
        manifest = z.read('AndroidManifest.xml').decode('utf-8', 'replace')
        m = re.search(r'package="([^"]+)"', manifest)
        stamp = os.path.join(resroot, base, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(os.path.join(resroot, base), ignore_errors=True)
            os.makedirs(os.path.join(resroot, base))
            macros = macros_of(z)
            ids = set()
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    jar = os.path.join(resroot, base, os.path.basename(entry))
                    with open(jar, 'wb') as out:
                        out.write(z.read(entry))
                    with zipfile.ZipFile(jar) as j:
                        for c in j.namelist():
                            # .kotlin_module files let kotlinc see the top-level functions of Kotlin AARs
                            if (c.endswith('.class') and not c.startswith('META-INF/')) or c.endswith('.kotlin_module'):
                                j.extract(c, classes)
                elif entry.startswith('res/') and not entry.endswith('/'):
                    parts = entry.split('/')
                    v = re.search(r'-v(\d+)$', parts[1])
                    if v and int(v.group(1)) >= 30:
                        continue
                    data = z.read(entry)
                    if entry.endswith('.xml'):
                        text = data.decode('utf-8')
                        if parts[1].startswith('values'):
                            text = fix_values(text)
                        text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
                        ids.update(re.findall(r'"@id/([\w.]+)"', text))
                        data = text.encode('utf-8')
                    out = os.path.join(resroot, base, entry)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, 'wb') as f:
                        f.write(data)
            if ids and os.path.isdir(os.path.join(resroot, base, 'res')):
                # aapt1 wants every id defined before a layout refers to it by @id/
                os.makedirs(os.path.join(resroot, base, 'res', 'values'), exist_ok=True)
                with open(os.path.join(resroot, base, 'res', 'values', 'aapt1_ids.xml'), 'w') as f:
                    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
                    f.writelines('    <item type="id" name="%s"/>\n' % i for i in sorted(ids))
                    f.write('</resources>\n')
            open(stamp, 'w').close()
        if m and m.group(1) != PACKAGE:
            packages.append(m.group(1))
            if os.path.isdir(os.path.join(resroot, base, 'res')):
                resdirs.append(os.path.join(resroot, base, 'res'))
    return sorted(set(packages)), resdirs


def aapt(packages, resdirs):
    gen = os.path.join(T, 'generated-r')
    shutil.rmtree(gen, ignore_errors=True)
    shutil.rmtree(os.path.join(T, 'generated-sources', 'r'), ignore_errors=True)  # where older builds put R
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(T, 'resources.ap_'),
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for d in resdirs:
        cmd += ['-S', d]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')


def compile_r():
    """javac compiles the R classes into target/classes, only when they changed: the Kotlin compile
    then reads them from the class path instead of parsing their sources each time."""
    gen = os.path.join(T, 'generated-r')
    files = sorted(os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs if f.endswith('.java'))
    for f in files:
        # android:lStar (API 31) is not in the framework aapt reads, so its styleable index is missing;
        # androidx.core reads it when it inflates a colour state list: it takes the index of app:lStar
        with open(f) as fh:
            text = fh.read()
        if 'ColorStateListItem_lStar' in text and 'ColorStateListItem_android_lStar' not in text:
            text = re.sub(r'(\n(\s*)public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);)',
                          r'\1\n\2public static final int ColorStateListItem_android_lStar=\3;', text)
            with open(f, 'w') as fh:
                fh.write(text)
    digest = hashlib.sha256()
    for f in files:
        with open(f, 'rb') as fh:
            digest.update(fh.read())
    stamp = os.path.join(T, 'classes', '.r-hash')
    app_r = os.path.join(T, 'classes', *PACKAGE.split('.'), 'R.class')
    if os.path.exists(stamp) and os.path.exists(app_r) and open(stamp).read() == digest.hexdigest():
        return
    r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', os.path.join(T, 'classes')] + files,
                       capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('javac of R failed')
    with open(stamp, 'w') as fh:
        fh.write(digest.hexdigest())


def test_config():
    d = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(T, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % PACKAGE)


if __name__ == '__main__':
    select_sources(sys.argv[1] if len(sys.argv) > 1 else 'list')
    packages, resdirs = unpack_aars()
    aapt(packages, resdirs)
    compile_r()
    test_config()
