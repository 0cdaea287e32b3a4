#!/usr/bin/env python3
"""Build step: puts the AARs' classes on the class paths and makes R and the binary resources.

Usage: android_resources.py <project dir> <target dir>

- target/aar/*.aar (copied there by maven-dependency-plugin): classes.jar is unpacked into
  target/classes (test-only AARs into target/test-classes); res/ is copied to target/aar-res with
  the changes Debian's aapt v1 needs (see ANDROID-BUILD.md).
- aapt makes R for the app (package `app`) and every library, and target/resources.ap_ (with
  src/main/assets).
- android:lStar (API 31) goes back into each ColorStateListItem styleable of the generated R.
- target/test-classes/com/android/tools/test_config.properties points Robolectric at them.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

TEST_ONLY = {"monitor", "espresso-idling-resource"}
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
LSTAR = "0x01010647"


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        if "classes.jar" not in z.namelist():
            return
        data = z.read("classes.jar")
    tmp = dest + ".classes.jar"
    with open(tmp, "wb") as f:
        f.write(data)
    with zipfile.ZipFile(tmp) as j:
        for n in j.namelist():
            if n.endswith(".class") and not n.startswith("META-INF/"):
                j.extract(n, dest)
    os.remove(tmp)


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    return text


def copy_res(src, dst, macros):
    for d in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for name in os.listdir(os.path.join(src, d)):
            p = os.path.join(src, d, name)
            q = os.path.join(dst, d, name)
            if not name.endswith(".xml"):
                shutil.copyfile(p, q)
                continue
            text = open(p, encoding="utf-8").read()
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            for k, v in macros.items():
                text = text.replace("@macro/" + k + '"', v + '"').replace(">@macro/" + k + "<", ">" + v + "<")
            text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
            if d.startswith("values"):
                text = fix_values(text)
            if d.startswith("layout"):
                text = re.sub(r'"@id/', '"@+id/', text)
            open(q, "w", encoding="utf-8").write(text)


def collect_macros(res):
    macros = {}
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml") and os.path.basename(root).startswith("values"):
                for k, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>',
                                       open(os.path.join(root, f), encoding="utf-8").read()):
                    macros[k] = v
    return macros


def patch_lstar(path):
    text = open(path, encoding="utf-8").read()
    m = re.search(r"(public static final int\[\] ColorStateListItem\s*=\s*\{)([^}]*)(\};)", text)
    if not m or LSTAR in m.group(2):
        return
    ids = [x.strip() for x in m.group(2).replace("\n", " ").split(",") if x.strip()]
    ids.append(LSTAR)
    ids.sort(key=lambda x: int(x, 16))
    at = ids.index(LSTAR)
    text = text[:m.start(2)] + "\n            " + ", ".join(ids) + "\n        " + text[m.end(2):]

    def shift(f):
        i = int(f.group(2))
        return f.group(1) + str(i + 1 if i >= at else i) + ";"

    text = re.sub(r"(public static final int ColorStateListItem_\w+\s*=\s*)(\d+);", shift, text)
    text = text.replace("public static final int ColorStateListItem_android_alpha",
                        "public static final int ColorStateListItem_android_lStar = %d;\n"
                        "        public static final int ColorStateListItem_android_alpha" % at, 1)
    open(path, "w", encoding="utf-8").write(text)


def main():
    base, target = sys.argv[1], sys.argv[2]
    aars = os.path.join(target, "aar")
    res_root = os.path.join(target, "aar-res")
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(res_root, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs, packages = [], []
    for f in sorted(os.listdir(aars)):
        if not f.endswith(".aar"):
            continue
        name = f[:-4]
        aar = os.path.join(aars, f)
        test_only = name in TEST_ONLY
        unpack_classes(aar, os.path.join(target, "test-classes" if test_only else "classes"))
        if test_only:
            continue
        out = os.path.join(res_root, name)
        with zipfile.ZipFile(aar) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            members = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            if not members:
                continue
            z.extractall(out + "-raw", members)
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        raw = os.path.join(out + "-raw", "res")
        copy_res(raw, os.path.join(out, "res"), collect_macros(raw))
        shutil.rmtree(out + "-raw")
        res_dirs.append(os.path.join(out, "res"))
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    ap = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--custom-package", "app",
           "-M", manifest, "-S", os.path.join(base, "src", "main", "res")]
    for r in res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--extra-packages", ":".join(packages), "-F", ap]
    subprocess.run(cmd, check=True)
    for root, _, files in os.walk(gen):
        if "R.java" in files:
            patch_lstar(os.path.join(root, "R.java"))
    conf = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=app\n"
                % (os.path.abspath(ap), os.path.abspath(manifest)))


if __name__ == "__main__":
    main()
