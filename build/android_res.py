#!/usr/bin/env python3
"""Android step of the Maven build (generate-sources), run by exec-maven-plugin.

1. Puts the classes of every AAR that maven-dependency-plugin copied into target/aar on the
   classpath: target/classes for the app's AARs, target/test-classes for test-only ones.
2. Copies the AARs' resources to target/aar-res and rewrites what Debian's aapt (AAPT1) can't read.
3. Builds target/android-extra.apk: the framework names newer than Debian's framework-res.apk
   (API 29) that the libraries use, pinned to their SDK 35 ids read from android-all.
4. Runs aapt over src/main/res and the libraries' res: the app's R, the libraries' R classes
   (each with its own symbols from its R.txt) and the resource package target/app.ap_.
5. Writes Robolectric's com/android/tools/test_config.properties into target/test-classes.

Usage: android_res.py <project dir> <android-all jar>
"""
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE, ANDROID_ALL = sys.argv[1], sys.argv[2]
T = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
RES = os.path.join(BASE, "src/main/res")
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
ASSETS = os.path.join(BASE, "src/main/assets")
R_DIR = os.path.join(T, "generated-sources/r")


def unpack_classes():
    main = set(os.listdir(os.path.join(T, "aar/main")))
    libs = []
    for name in sorted(os.listdir(os.path.join(T, "aar/all"))):
        x = os.path.join(T, "aar-x", name[:-4])
        if not os.path.isdir(x):
            zipfile.ZipFile(os.path.join(T, "aar/all", name)).extractall(x)
        dest = os.path.join(T, "classes" if name in main else "test-classes")
        stamp = os.path.join(dest, "META-INF/aar", name)
        if not os.path.exists(stamp):
            jars = [os.path.join(x, "classes.jar")]
            if os.path.isdir(os.path.join(x, "libs")):
                jars += [os.path.join(x, "libs", j) for j in os.listdir(os.path.join(x, "libs"))]
            for jar in jars:
                if os.path.exists(jar):
                    zipfile.ZipFile(jar).extractall(dest)
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            open(stamp, "w").close()
        if name in main:
            libs.append(x)
    return libs


def rewrite(text, macros, layout):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<macro\s+name=\"[^\"]+\"\s*>[^<]*</macro>", "", text)
    text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\"\s*>([^<]*%)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r"<attr\b[^>]*name=\"android:[^>]*>",
                  lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), text)
    if layout:
        text = text.replace('"@id/', '"@+id/')

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            simple = re.match(r"\s*<attr\s+name=\"([^\"]+)\"\s*/>\s*$", line)
            if simple and simple.group(1) in seen:
                continue
            if simple:
                seen.add(simple.group(1))
            out.append(line)
        return "\n".join(out)
    return re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)


def copy_library_res(libs):
    out = []
    for x in libs:
        res, rtxt = os.path.join(x, "res"), os.path.join(x, "R.txt")
        if not os.path.isdir(res) or not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        package = re.search(r'package="([^"]+)"', open(os.path.join(x, "AndroidManifest.xml")).read()).group(1)
        dest = os.path.join(T, "aar-res", os.path.basename(x))
        out.append((dest, package, rtxt))
        if os.path.isdir(dest):
            continue
        macros = {}
        for root, _, files in os.walk(res):
            for f in files:
                if f.endswith(".xml") and os.path.basename(root).startswith("values"):
                    for m in re.finditer(r"<macro\s+name=\"([^\"]+)\"\s*>([^<]*)</macro>",
                                         open(os.path.join(root, f), encoding="utf-8").read()):
                        macros[m.group(1)] = m.group(2).strip()
        for root, _, files in os.walk(res):
            target = os.path.join(dest, os.path.relpath(root, res))
            os.makedirs(target, exist_ok=True)
            for f in files:
                src = os.path.join(root, f)
                if f.endswith(".xml"):
                    text = open(src, encoding="utf-8").read()
                    text = rewrite(text, macros, os.path.basename(root).startswith("layout"))
                    open(os.path.join(target, f), "w", encoding="utf-8").write(text)
                else:
                    shutil.copy(src, target)
    return out


def framework_names():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x[0-9a-f]+ android:(\w+/\w+): flags=0x4", dump))


def sdk_ids(types):
    ids = {}
    out = subprocess.run(["javap", "-constants", "-cp", ANDROID_ALL] + ["android.R$" + t for t in types],
                         capture_output=True, text=True).stdout
    current = None
    for line in out.split("\n"):
        m = re.match(r"public final class android\.R\$(\w+)", line)
        if m:
            current = m.group(1)
        m = re.search(r"public static final int (\w+) = (-?\d+);", line)
        if m and current:
            ids[current + "/" + m.group(1)] = int(m.group(2)) & 0xffffffff
    return ids


EXTRA_VALUE = {
    "attr": '<attr name="{}" format="reference|string|color|dimension|boolean|integer|float|fraction"/>',
    "color": '<color name="{}">#ff000000</color>',
    "dimen": '<dimen name="{}">0dp</dimen>',
    "string": '<string name="{}"></string>',
    "integer": '<integer name="{}">0</integer>',
    "bool": '<bool name="{}">false</bool>',
    "style": '<style name="{}"/>',
    "drawable": '<drawable name="{}">#00000000</drawable>',
    "id": '<item type="id" name="{}"/>',
}


def build_extra_apk(res_dirs):
    used = set()
    for d in res_dirs:
        for root, _, files in os.walk(d):
            for f in files:
                if not f.endswith(".xml"):
                    continue
                text = open(os.path.join(root, f), encoding="utf-8").read()
                used.update(m.group(1) + "/" + m.group(2) for m in re.finditer(r"@android:(\w+)/(\w+)", text))
                used.update("attr/" + m for m in re.findall(r"\?android:(?:attr/)?(\w+)", text))
                used.update("attr/" + m for m in re.findall(r"name=\"android:(\w+)\"", text))
                used.update("attr/" + m for m in re.findall(r"\sandroid:(\w+)\s*=", text))
    missing = sorted(n for n in used - framework_names() if n.split("/")[0] in EXTRA_VALUE)
    ids = sdk_ids(sorted({n.split("/")[0] for n in missing}))
    missing = [n for n in missing if n in ids]
    d = os.path.join(T, "android-extra")
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(os.path.join(d, "res/values"))
    open(os.path.join(d, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    values = [EXTRA_VALUE[n.split("/")[0]].format(n.split("/")[1]) for n in missing]
    public = ['<public type="{}" name="{}" id="0x{:08x}"/>'.format(*n.split("/"), ids[n]) for n in missing]
    for name, lines in (("values.xml", values), ("public.xml", public)):
        open(os.path.join(d, "res/values", name), "w").write(
            "<resources>\n" + "\n".join(lines) + "\n</resources>\n")
    apk = os.path.join(T, "android-extra.apk")
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(d, "AndroidManifest.xml"),
                    "-S", os.path.join(d, "res"), "-F", apk], check=True, capture_output=True)
    return apk


def library_r(package, rtxt, symbols):
    """R class of one library: its own symbols (from its R.txt) with the app's values."""
    types = {}
    for line in open(rtxt):
        parts = line.split()
        if len(parts) >= 3:
            types.setdefault(parts[1], []).append((parts[0], parts[2]))
    out = ["package %s;\n\npublic final class R {" % package]
    for t, entries in sorted(types.items()):
        out.append("  public static final class %s {" % t)
        for kind, name in entries:
            value = symbols.get((t, name))
            if value is not None:
                out.append("    public static %s %s = %s;" % (kind, name, value))
        out.append("  }")
    out.append("}\n")
    path = os.path.join(R_DIR, "libs", package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(out))


def run_aapt(libraries, extra_apk):
    raw = os.path.join(T, "r-raw")
    shutil.rmtree(raw, ignore_errors=True)
    shutil.rmtree(R_DIR, ignore_errors=True)
    os.makedirs(raw)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-S", RES]
    for dest, _, _ in libraries:
        cmd += ["-S", dest]
    cmd += ["-A", ASSETS, "-I", FRAMEWORK, "-I", extra_apk, "--min-sdk-version", "21",
            "--target-sdk-version", "34", "-J", raw, "--output-text-symbols", raw,
            "-F", os.path.join(T, "app.ap_")]
    result = subprocess.run(cmd, capture_output=True, text=True)
    errors = [l for l in result.stderr.split("\n") if l and "entry count" not in l]
    if result.returncode != 0:
        sys.exit("aapt failed:\n" + "\n".join(errors))
    app_r = os.path.join(raw, "com/obrerix/history/R.java")
    os.makedirs(os.path.join(R_DIR, "app/com/obrerix/history"))
    text = re.sub(r"/\*.*?\*/|//[^\n]*", "", open(app_r).read(), flags=re.S)
    open(os.path.join(R_DIR, "app/com/obrerix/history/R.java"), "w").write(text)
    symbols = {}
    for line in open(os.path.join(raw, "R.txt")):
        parts = line.split(None, 3)
        symbols[(parts[1], parts[2])] = parts[3].strip().replace("{ ", "{").replace(" }", "}")
    for _, package, rtxt in libraries:
        if package != "com.obrerix.history":
            library_r(package, rtxt, symbols)


def test_config():
    path = os.path.join(T, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write(
        "android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\n"
        "android_custom_package=com.obrerix.history\n" % (MANIFEST, ASSETS, os.path.join(T, "app.ap_")))


libraries = copy_library_res(unpack_classes())
extra = build_extra_apk([RES] + [d for d, _, _ in libraries])
run_aapt(libraries, extra)
test_config()
