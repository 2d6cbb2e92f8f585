#!/usr/bin/env python3
"""Compute the flattened, Gradle-like (highest version wins) dependency closure of
some AndroidX/Material coordinates and print Maven <dependency> XML for it.

Why: Google's POMs (e.g. material 1.12.0) declare their AAR dependencies without
<type>aar</type>, so Maven's own transitive resolution looks for .jar files that do
not exist.  We therefore list the whole closure explicitly, each entry with the right
<type> and a wildcard exclusion, like a lock file.  Re-run when bumping versions.

usage: tools/aar-closure.py group:artifact:version ...   (needs mvn on PATH)
"""
import os, re, subprocess, sys, tempfile

M2 = os.path.expanduser("~/.m2/repository")


def vkey(v):
    parts = re.split(r"[.\-]", v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((1, int(p), ""))
        else:  # alpha/beta/rc sort below release
            m = re.match(r"([a-z]+)(\d*)", p.lower())
            rank = {"alpha": -3, "beta": -2, "rc": -1}.get(m.group(1) if m else p, -4)
            out.append((0, rank, int(m.group(2) or 0) if m else 0))
    out.append((0.5, 0, ""))
    return out


def tree(coords, managed):
    mg = "\n".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}</dependency>"
        for (g, a), v in sorted(managed.items()) for t in ("", "<type>aar</type>"))
    deps = "\n".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version></dependency>"
        for g, a, v in coords)
    pom = f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>x</groupId><artifactId>closure</artifactId><version>1</version>
<dependencyManagement><dependencies>{mg}</dependencies></dependencyManagement>
<dependencies>{deps}</dependencies></project>"""
    d = tempfile.mkdtemp()
    open(os.path.join(d, "pom.xml"), "w").write(pom)
    out = os.path.join(d, "tree.txt")
    r = subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"),
                    "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree",
                    "-Dverbose", "-DoutputFile=" + out], capture_output=True, text=True)
    if r.returncode != 0:
        conf = {}
        for m in re.finditer(r"([\w.\-]+):([\w.\-]+):(?:jar|aar):\[?([\w.\-]+?)(?:,[\w.\-]+)?\]?[,\]\s]", r.stdout):
            conf.setdefault((m.group(1), m.group(2)), set()).add(m.group(3))
        if not conf:
            sys.exit(r.stdout)
        return None, conf
    found = {}
    for line in open(out):
        for m in re.finditer(r"([\w.\-]+):([\w.\-]+):(?:jar|aar|pom):([\w.\-]+):(?:compile|runtime)", line):
            g, a, v = m.groups()
            found.setdefault((g, a), set()).add(v)
    return found, None


def main(args):
    want = {}
    for c in args:
        g, a, v = c.split(":")
        want[(g, a)] = v
    managed = {}
    for _ in range(20):
        found, conf = tree([(g, a, v) for (g, a), v in sorted(want.items())], managed)
        if conf:
            for ga, vs in conf.items():
                managed[ga] = max(vs | ({managed[ga]} if ga in managed else set()), key=vkey)
            print("conflict; managing", {k: managed[k] for k in conf}, file=sys.stderr)
            continue
        new = dict(want)
        for ga, vs in found.items():
            best = max(vs | ({want[ga]} if ga in want else set()), key=vkey)
            new[ga] = best
        if new == want:
            break
        want = new
    for (g, a), v in sorted(want.items()):
        if g == "org.jetbrains.kotlin":  # the build's own kotlin-stdlib (>= these) wins
            continue
        pom = os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.pom")
        pk = "jar"
        if os.path.exists(pom):
            m = re.search(r"<packaging>\s*(\w+)\s*</packaging>", open(pom).read())
            pk = m.group(1) if m else "jar"
        if pk == "pom":  # KMP root: real code lives in the -jvm/-android artifact, which is in the closure
            continue
        typ = f"<type>{pk}</type>" if pk != "jar" else ""
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}"
              f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")


if __name__ == "__main__":
    main(sys.argv[1:])
