#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks each AAR that Maven resolved (target/aar-main.txt, target/aar-test.txt): its classes.jar
   goes to target/classes (main) or target/test-aar-classes (test), its res/ joins aapt's input.
2. Writes target/public-res/values/public.xml from the tree's R$*.java tables (see write_public), then
   runs Debian's aapt over src/main/res and the AARs' res/, writing R for the app, for the project's
   other R packages and for every AAR package with resources, and target/resources.ap_ for Robolectric.
3. Lays the compilers' input in target/src-in (the pom's sourceDirectory): every .kt and .java file of src/main/java
   that the pom's OUT-BEGIN..OUT-END block does not exclude (kotlin-maven-plugin has no excludes,
   and javac would otherwise compile excluded files that an included one names).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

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
            for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                # Newer AARs declare ids as <id name=.../>, which Debian's aapt does not know.
                text = open(values, encoding="utf-8").read()
                fixed = re.sub(r"<id name=", '<item type="id" name=', text)
                if fixed != text:
                    open(values, "w", encoding="utf-8").write(fixed)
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


def r_tables():
    """(type, name) -> id from the R$*.java tables in the tree (app and library copies); they never disagree."""
    out = {}
    for d, _, files in os.walk(os.path.join(ROOT, "src", "main", "java")):
        for f in files:
            m = re.match(r"R(?:\$(\w+))?(?:\.\d+)?\.java$", f)
            if not m:
                continue
            text = open(os.path.join(d, f), encoding="utf-8").read()
            parts = [(m.group(1), text)] if m.group(1) else re.findall(r"class (\w+) \{(.*?)\}", text, re.S)
            for typ, body in parts:
                for name, value in re.findall(r"int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)", body):
                    out[(typ, name)] = int(value, 0)
    return out


def defined(res_dirs):
    """(type, name) of every resource that the given res/ folders define."""
    out = set()
    value_types = {"string-array": "array", "integer-array": "array", "item": None, "declare-styleable": None}
    for res in res_dirs:
        for sub in os.listdir(res):
            typ = sub.split("-")[0]
            folder = os.path.join(res, sub)
            for f in os.listdir(folder):
                if typ != "values":
                    out.add((typ, f.split(".")[0]))
                    continue
                text = open(os.path.join(folder, f), encoding="utf-8").read()
                for tag, attrs in re.findall(r"<([\w-]+)\s([^>]*?)/?>", text):
                    n = re.search(r'name="([^"]+)"', attrs)
                    if not n or tag in ("attr", "enum", "flag", "public", "declare-styleable", "resources"):
                        continue
                    t = value_types.get(tag, tag)
                    if tag == "item":
                        t = (re.search(r'type="([^"]+)"', attrs) or [None, None])[1]
                    if t:
                        out.add((t, n.group(1)))
    return out


def write_public(res_dirs):
    """target/public-res/values/public.xml: each name that the tree's R tables give and the resources define
    keeps the table's value, so numeric ids stay as the code was built with them."""
    ids = r_tables()
    have = defined(res_dirs)
    folder = os.path.join(T, "public-res", "values")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "public.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (typ, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
            # Debian's aapt insists that type 1 is attr; the tables give it to anim, so anims take new ids.
            if (typ, name) in have and (value >> 16) & 0xff != 1:
                f.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (typ, name, value))
        f.write("</resources>\n")
    return os.path.dirname(folder)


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
    cmd += ["-S", write_public([os.path.join(ROOT, "src/main/res")] + res)]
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
