#!/usr/bin/env python3
"""Build step that the Android tools would do: unpacks the AARs that Maven copied to target/aars/,
puts their classes on the class paths, compiles the app's res/ with theirs through Debian's aapt
(making R for the app and for every library package that has resources), and writes the
test_config.properties that tells Robolectric where the manifest and resources are.

usage: android.py <target dir> <framework-res.apk>
"""
import os, re, subprocess, sys, zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
unpacked = os.path.join(target, "aar-unpacked")
gen = os.path.join(target, "generated-sources/r")


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    if os.path.isdir(out):
        return out
    with zipfile.ZipFile(aar) as z:
        z.extractall(out + ".part")
    os.rename(out + ".part", out)
    os.makedirs(classes_dir, exist_ok=True)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if not entry.startswith("META-INF/"):
                        z.extract(entry, classes_dir)
    return out


def fix_values(res):
    """aapt 1 (Android 10) stops on two things newer libraries write: android:lStar, and <id name=/>."""
    values = os.path.join(res, "values", "values.xml")
    if not os.path.exists(values):
        return
    text = open(values, encoding="utf-8").read()
    fixed = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
    if fixed != text:
        open(values, "w", encoding="utf-8").write(fixed)


res_dirs, packages = [], []
for kind, classes in (("main", "classes"), ("test", "test-classes")):
    folder = os.path.join(target, "aars", kind)
    if not os.path.isdir(folder):
        continue
    for aar in sorted(os.listdir(folder)):
        out = unpack(os.path.join(folder, aar), os.path.join(target, classes))
        rtxt = os.path.join(out, "R.txt")
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
        # The support library is there for Glide 3.7.0's class references alone: classes, no resources
        # (its attrs clash with androidx core's).
        if kind == "main" and os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and not package.startswith("android."):
            packages.append(package)
            if os.path.isdir(os.path.join(out, "res")):
                fix_values(os.path.join(out, "res"))
                res_dirs.append(os.path.join(out, "res"))

os.makedirs(gen, exist_ok=True)
apk = os.path.join(target, "resources.ap_")
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-I", framework,
           "-S", os.path.join(base, "src/main/res")]
for res in res_dirs:
    command += ["-S", res]
command += ["-J", gen, "--extra-packages", ":".join(packages), "-F", apk]
subprocess.run(command, check=True)

# ContextCompat reads R.styleable.ColorStateListItem_android_lStar, whose attr fix_values dropped.
for root, _, files in os.walk(gen):
    for f in files:
        path = os.path.join(root, f)
        text = open(path, encoding="utf-8").read()
        fixed = re.sub(r"(public static final int ColorStateListItem_lStar\s*=\s*(\d+);)",
                       r"\1\n        public static final int ColorStateListItem_android_lStar=\2;", text)
        if fixed != text:
            open(path, "w", encoding="utf-8").write(fixed)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.pelsaza\n"
            % (manifest, apk))
