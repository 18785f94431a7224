#!/usr/bin/env python3
"""Compile every pending phone file at once in a scratch copy and print the errors per file.

usage: python3 scripts/cycle-report.py [--drop-kt] [--keep] [--name NAME] [CHECKOUT]
  CHECKOUT defaults to the current checkout; it is copied (without .git and target) to /tmp/cycle-NAME, where all of
  src/pending/java/com/garlavo/smartphone/ufc/android (but its tv/ folder) moves into src/main/java, and
  `mvn -o compile -Dbuild.dir=/tmp/cycle-NAME-b` runs. The checkout itself is never touched.
  --drop-kt: Kotlin compiles first and hides javac's errors while it fails; with this, every .kt file that
             fails goes back to pending, round by round, until Kotlin passes; then the java errors are shown.
  --keep:    keep the scratch copy (else it is removed at the end).
Output: "<count>  <file>" per failing file (path below src/main/java), then the total; full logs in
/tmp/cycle-NAME-<round>.log.
"""
import collections, os, re, shutil, subprocess, sys
args = sys.argv[1:]
dropkt = keep = False; name = None
while args and args[0].startswith('--'):
    a = args.pop(0)
    if a == '--drop-kt': dropkt = True
    elif a == '--keep': keep = True
    elif a == '--name': name = args.pop(0)
    else: sys.exit(__doc__)
src = os.path.abspath(args[0] if args else subprocess.run(['git', 'rev-parse', '--show-toplevel'],
                      capture_output=True, text=True).stdout.strip())
name = name or os.path.basename(src)
work, bd = f'/tmp/cycle-{name}', f'/tmp/cycle-{name}-b'
shutil.rmtree(work, ignore_errors=True); shutil.rmtree(bd, ignore_errors=True)
shutil.copytree(src, work, symlinks=True, ignore=lambda d, fs: [f for f in fs if f in ('.git', 'target')] if d == src else [])
M, P = work + '/src/main/java/', work + '/src/pending/java/'
root = 'com/garlavo/smartphone/ufc/android/'
for r, _, fs in os.walk(P + root):
    for f in fs:
        rel = os.path.join(r, f)[len(P):]
        if rel.startswith(root + 'tv/'): continue
        os.makedirs(os.path.dirname(M + rel), exist_ok=True); os.rename(P + rel, M + rel)
dropped = {}
n = 0
while True:
    n += 1
    shutil.rmtree(bd + '/classes', ignore_errors=True)
    r = subprocess.run(['mvn', '-o', '-B', 'compile', '-Dbuild.dir=' + bd], cwd=work, capture_output=True, text=True)
    out = r.stdout + r.stderr
    open(f'/tmp/cycle-{name}-{n}.log', 'w').write(out)
    errs = collections.defaultdict(set)
    for l in out.split('\n'):
        m = re.match(r'(?:\[ERROR\] |e: )(?:file://)?' + re.escape(work) + r'/(?:src/main/java/|stubs/)?(\S+?\.(?:kt|java))', l)
        if m and ' warning:' not in l: errs[m.group(1)].add(l)
    kt = [f for f in errs if f.endswith('.kt') and os.path.exists(M + f)]
    if dropkt and kt:
        for f in kt:
            dropped[f] = len(errs[f]); os.makedirs(os.path.dirname(P + f), exist_ok=True); os.rename(M + f, P + f)
        print(f'round {n}: {len(kt)} .kt files left out', flush=True)
        continue
    break
if dropped:
    print('left out (Kotlin errors at the time they were dropped):')
    for f, c in sorted(dropped.items(), key=lambda x: -x[1]): print(f'{c:5d}  {f}')
print('errors per file:' if errs else ('build green' if r.returncode == 0 else 'build failed, no file named; see log'))
for f, ls in sorted(errs.items(), key=lambda x: (-len(x[1]), x[0])): print(f'{len(ls):5d}  {f}')
print(f'total: {sum(map(len, errs.values()))} errors in {len(errs)} files (log /tmp/cycle-{name}-{n}.log)')
if not keep: shutil.rmtree(work, ignore_errors=True)
