#!/usr/bin/env python3
"""Copies src/main/java less the build file's exclusion list (env SRC_EXCLUDES, one path a line)
to target/src-main, keeping modification times, and removes what no longer belongs there."""
import os, shutil, sys

src, dst = 'src/main/java', 'target/src-main'
excluded = {l.strip() for l in os.environ.get('SRC_EXCLUDES', '').split() if l.strip()}
wanted = set()
for root, _, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if rel in excluded:
            continue
        wanted.add(rel)
        target = os.path.join(dst, rel)
        s = os.path.join(src, rel)
        if not os.path.exists(target) or os.path.getmtime(target) != os.path.getmtime(s):
            os.makedirs(os.path.dirname(target), exist_ok=True)
            shutil.copy2(s, target)
for root, _, files in os.walk(dst):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), dst)
        if rel not in wanted:
            os.remove(os.path.join(root, f))
