#!/usr/bin/env python3
# Prints the joint set (knot) for the worktree in the current directory: tools/knot-base.txt plus every not-built
# file that a knot file names (same package, or imported; classes and top-level functions/values), transitively,
# on the worktree's current sources.
import re,os,collections
root='src/main/java'
nb=[l.strip() for l in open('not-built.txt') if l.strip()]
nbset=set(nb)
src={}
def S(f):
    if f not in src:
        try: src[f]=open(f if f.startswith('src/joint/') else os.path.join(root,f),errors='ignore').read()
        except OSError: src[f]=''
    return src[f]
def pkg(f):
    m=re.search(r'^\s*package\s+([\w.]+)',S(f),re.M); return m.group(1) if m else ''
decl=re.compile(r'^(?:[a-z]+\s+)*(?:fun|val|var|object|class|interface|typealias|enum\s+class|data\s+class|sealed\s+class)\s+(?:<[^>]*>\s*)?(?:[\w.<>?, ]+\.)?(\w+)',re.M)
jdecl=re.compile(r'^\s*(?:public\s+|final\s+|abstract\s+|static\s+)*(?:class|interface|enum)\s+(\w+)',re.M)
name2f=collections.defaultdict(set)
for f in nb:
    name2f[os.path.basename(f).split('.')[0]].add(f)
    for n in (decl if f.endswith('.kt') else jdecl).findall(S(f)): name2f[n].add(f)
knot=[l.strip() for l in open('tools/knot-base.txt') if l.strip() in nbset]
# the new classes in src/joint/java name not-built files too
knot+=[os.path.join(d,f) for d,_,fs in os.walk('src/joint/java') for f in fs]
seen=set(knot); stack=list(knot)
while stack:
    f=stack.pop(); s=S(f); pf=pkg(f)
    imps=set(re.findall(r'^import\s+([\w.]+)',s,re.M))
    for t in set(re.findall(r'\b[A-Za-z_]\w*\b',s)):
        for g in name2f.get(t,()):
            if g in seen: continue
            pg=pkg(g)
            if pg==pf or (pg+'.'+t) in imps or re.search(r'\b'+re.escape(pg)+r'\.'+t+r'\b',s):
                seen.add(g); stack.append(g)
print('\n'.join(sorted(f for f in seen if not f.startswith('src/joint/'))))
