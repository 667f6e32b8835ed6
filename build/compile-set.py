#!/usr/bin/env python3
"""Finds which files of src/main/java compile together, and writes the rest into the pom's exclude block.

The program is one web of classes: a file is in the build only when it and everything it names compile.
Run after `mvn -B generate-sources` (which unpacks the AARs into target/aar and writes R):

    mvn -B -q dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile=target/cp.txt
    python3 build/compile-set.py            # prints each round; rewrites pom.xml's OUT-BEGIN..OUT-END

Kotlin (kotlinc from the local Maven repository, as kotlin-maven-plugin uses it) and javac run in turns
without a source path, dropping every file with an error, until a round drops none.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src", "main", "java")
W = os.path.join(ROOT, "target", "compile-set")
J = os.path.expanduser("~/.m2/repository/org/jetbrains")
STDLIB = J + "/kotlin/kotlin-stdlib/1.9.24/kotlin-stdlib-1.9.24.jar"
KOTLINC = ":".join([J + "/kotlin/kotlin-compiler/1.9.24/kotlin-compiler-1.9.24.jar", STDLIB,
                    J + "/kotlin/kotlin-script-runtime/1.9.24/kotlin-script-runtime-1.9.24.jar",
                    J + "/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar",
                    J + "/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar",
                    J + "/annotations/13.0/annotations-13.0.jar"])


def sources():
    out = set()
    for base in (SRC, os.path.join(ROOT, "stubs", "src", "main", "java")):
        for d, _, files in os.walk(base):
            for f in files:
                if f.endswith((".java", ".kt")) and not re.match(r"R(\$\w+)?(\.\d+)?\.java$", f):
                    out.add(os.path.join(d, f))
    return out


def main():
    shutil.rmtree(W, ignore_errors=True)
    lib = os.path.join(W, "lib")
    for jar in glob.glob(os.path.join(ROOT, "target", "aar", "*", "classes.jar")):
        with zipfile.ZipFile(jar) as z:
            z.extractall(lib)
    cp = open(os.path.join(ROOT, "target", "cp.txt")).read().strip() + ":" + lib + ":" + STDLIB
    gen = [os.path.join(d, f) for d, _, fs in os.walk(os.path.join(ROOT, "target", "generated-sources", "r")) for f in fs]
    kout, jout = os.path.join(W, "kotlin"), os.path.join(W, "java")
    keep = sources()
    while True:
        while True:
            kt = sorted(f for f in keep if f.endswith(".kt"))
            shutil.rmtree(kout, ignore_errors=True)
            open(os.path.join(W, "kargs"), "w").write("\n".join(kt + sorted(f for f in keep if f.endswith(".java")) + gen))
            r = subprocess.run(["java", "-Xmx6g", "-cp", KOTLINC, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib",
                                "-no-reflect", "-nowarn", "-Xnullability-annotations=@android.annotation:warn", "-jvm-target", "1.8",
                                "-cp", cp, "-d", kout, "@" + os.path.join(W, "kargs")], capture_output=True, text=True, cwd=ROOT)
            bad = {os.path.join(ROOT, f) if not f.startswith("/") else f
                   for f in re.findall(r"^(?:e: )?(?:file://)?(\S+\.kt):\d+:\d+", r.stdout + r.stderr, re.M)}
            if not bad and r.returncode and kt:
                sys.exit("kotlinc failed: " + (r.stdout + r.stderr)[-2000:])
            print("kotlin drops", len(bad), flush=True)
            if not bad:
                break
            keep -= bad
        dropped = False
        while True:
            shutil.rmtree(jout, ignore_errors=True)
            os.makedirs(jout)
            open(os.path.join(W, "jargs"), "w").write("\n".join(sorted(f for f in keep if f.endswith(".java")) + gen))
            r = subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=FLOW", "-encoding", "UTF-8",
                                "--release", "8", "-proc:none", "-cp", cp + ":" + kout, "-sourcepath", "", "-d", jout,
                                "@" + os.path.join(W, "jargs")], capture_output=True, text=True)
            bad = set(re.findall(r"^(/\S+\.java):\d+: error", r.stderr, re.M))
            print("javac drops", len(bad), "of", len(keep), flush=True)
            if not bad:
                break
            keep -= bad
            dropped = True
        if not dropped:
            break
    write_out_block({os.path.relpath(f, SRC) for f in keep if f.startswith(SRC + os.sep)})


def write_out_block(included):
    """Excludes every file of src/main/java not in included, a whole folder as dir/** where none of it is in."""
    every = [os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs if f.endswith((".java", ".kt"))]
    out = {f for f in every if f not in included}
    # A folder's pattern would also exclude the R that aapt generates in it (the excludes apply to every source
    # root), so folders under a generated R are listed file by file.
    gen_root = os.path.join(ROOT, "target", "generated-sources", "r")
    gen = [os.path.relpath(d, gen_root) for d, _, fs in os.walk(gen_root) if "R.java" in fs]
    covered, patterns = [], []
    for d in sorted({os.path.dirname(f) for f in every}, key=lambda d: (d.count("/"), d)):
        if any(d == c or d.startswith(c + "/") for c in covered) or any(g == d or g.startswith(d + "/") for g in gen):
            continue
        tree = [f for f in every if f.startswith(d + "/")]
        if tree and all(f in out for f in tree):
            covered.append(d)
            patterns.append(d + "/**")
    patterns += [f for f in out if not any(f.startswith(c + "/") for c in covered)]
    block = "\n".join("            <exclude>%s</exclude>" % p for p in sorted(patterns))
    pom_path = os.path.join(ROOT, "pom.xml")
    pom = open(pom_path).read()
    pom = re.sub(r"(<!-- OUT-BEGIN -->\n).*?(\n\s*<!-- OUT-END -->)", lambda m: m.group(1) + block + m.group(2), pom, flags=re.S)
    open(pom_path, "w").write(pom)
    print(len(included), "files in,", len(out), "out")


if __name__ == "__main__":
    main()
