#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR that Maven resolved (target/aar-main.txt, target/aar-test.txt): its classes.jar
   goes to target/classes (main) or target/test-aar-classes (test), its res/ joins aapt's input.
2. Runs Debian's aapt over src/main/res and the AARs' res/, writing R for the app, for the project's
   other R packages and for every AAR package with resources, and target/resources.ap_ for Robolectric.
3. Lays the compilers' input in target/src-in (the pom's sourceDirectory): every .kt and .java file of src/main/java
   that the pom's OUT-BEGIN..OUT-END block does not exclude (kotlin-maven-plugin has no excludes,
   and javac would otherwise compile excluded files that an included one names).
"""
import fnmatch, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
# Packages besides the manifest's that the code imports an R from.
PROJECT_R = ["com.valtevik.dzh", "com.fennovik.keyboard", "com.torvetor.common.baseui"]


def unpack(list_file, classes_dir):
    res, pkgs = [], []
    path = os.path.join(T, list_file)
    if not os.path.exists(path):
        return res, pkgs
    os.makedirs(classes_dir, exist_ok=True)
    for aar in filter(None, open(path).read().strip().split("|")):
        aar = aar.strip()
        name = os.path.basename(aar)[:-4]
        out = os.path.join(T, "aar", name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
        jar = os.path.join(out, "classes.jar")
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith(".class") and not n.startswith("META-INF/"):
                        z.extract(n, classes_dir)
        if os.path.isdir(os.path.join(out, "res")):
            res.append(os.path.join(out, "res"))
        rtxt = os.path.join(out, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            m = re.search(r'package="([\w.]+)"', open(os.path.join(out, "AndroidManifest.xml")).read())
            if m:
                pkgs.append(m.group(1))
    return res, pkgs


def excludes():
    pom = open(os.path.join(ROOT, "pom.xml")).read()
    block = pom.split("<!-- OUT-BEGIN -->")[1].split("<!-- OUT-END -->")[0]
    return re.findall(r"<exclude>([^<]+)</exclude>", block)


def excluded(rel, patterns):
    for p in patterns:
        # Ant patterns: ** spans folders, * stays in one.
        rx = re.escape(p).replace(r"\*\*/", "(?:.*/)?").replace(r"\*\*", ".*").replace(r"\*", "[^/]*").replace(r"\?", "[^/]")
        if re.fullmatch(rx, rel):
            return True
    return False


def stage_kotlin():
    src = os.path.join(ROOT, "src", "main", "java")
    out = os.path.join(T, "src-in")
    shutil.rmtree(out, ignore_errors=True)
    pats = excludes()
    for d, _, files in os.walk(src):
        for f in files:
            if not f.endswith((".kt", ".java")):
                continue
            full = os.path.join(d, f)
            rel = os.path.relpath(full, src)
            if excluded(rel, pats):
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(full, dst)


def main():
    res, pkgs = unpack("aar-main.txt", os.path.join(T, "classes"))
    unpack("aar-test.txt", os.path.join(T, "test-aar-classes"))
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    extra = [p for p in PROJECT_R + sorted(set(pkgs)) if p != "com.android.dazhihui"]
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(ROOT, "src/main/res")]
    for r in res:
        cmd += ["-S", r]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        cmd += ["-A", os.path.join(ROOT, "src/main/assets")]
    cmd += ["-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen,
            "-F", os.path.join(T, "resources.ap_"), "--extra-packages", ":".join(extra)]
    subprocess.run(cmd, check=True)
    stage_kotlin()


if __name__ == "__main__":
    sys.exit(main())
