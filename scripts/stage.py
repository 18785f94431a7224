#!/usr/bin/env python3
"""Bring files from src/pending/java into src/main/java as they compile (run from a checkout).

usage: python3 scripts/stage.py [--build-dir DIR] [--log NAME] [--move-new] [PATH ...]
  PATH: files or folders, given as src/pending/java/..., or as a package path such as com/garlavo/engine
        (every pending file below it is tried). With no PATH, only the compile loop runs.
Loop: mvn compile (into DIR, from scratch); every FIRST-COMMIT file with an error goes back to src/pending/java
(git mv); repeat until green. An error in a file that is NOT from the first commit (a class you wrote)
stops the loop with exit 1 and prints its errors: fix it and run again (--move-new: it goes to
src/pending/java too, for merges).
Logs: /tmp/stage-NAME-<n>.log (the full Maven output of each round).
"""
import os, re, subprocess, sys
args = sys.argv[1:]
bd = None; name = 'x'; movenew = False
while args and args[0].startswith('--'):
    if args[0] == '--build-dir': bd = args[1]; args = args[2:]
    elif args[0] == '--log': name = args[1]; args = args[2:]
    elif args[0] == '--move-new': movenew = True; args = args[1:]
    else: sys.exit(__doc__)
top = subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()
os.chdir(top)
import fcntl
lockf = open('/tmp/stage-lock-' + os.path.basename(top), 'w')
print('waiting for the checkout lock (another helper may be compiling here)...', flush=True)
fcntl.flock(lockf, fcntl.LOCK_EX)
first = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
orig = {p[len('src/main/java/'):] for p in subprocess.run(['git', 'ls-tree', '-r', '--name-only', first], capture_output=True, text=True).stdout.split('\n') if p.startswith('src/main/java/')}
M, P = 'src/main/java/', 'src/pending/java/'
def mv(a, b):
    os.makedirs(os.path.dirname(b), exist_ok=True)
    if subprocess.run(['git', 'mv', a, b], capture_output=True).returncode:
        os.rename(a, b)
moved_in = []
for a in args:
    a = a.rstrip('/')
    if a.startswith(P): a = a[len(P):]
    src = P + a
    files = [src] if os.path.isfile(src) else [os.path.join(r, f)[len(P):] and os.path.join(r, f) for r, _, fs in os.walk(src) for f in fs]
    for f in files:
        rel = f[len(P):]
        mv(f, M + rel); moved_in.append(rel)
cmd = ['mvn', '-B', 'compile']
if bd: cmd.append('-Dbuild.dir=' + os.path.abspath(bd))
out_back = []
n = 0
import shutil
while True:
    n += 1
    # compile from scratch: stale class files of files moved back to pending must not hide an error
    shutil.rmtree(os.path.join(os.path.abspath(bd) if bd else os.path.join(top, 'target'), 'classes'), ignore_errors=True)
    r = subprocess.run(cmd, capture_output=True, text=True)
    log = f'/tmp/stage-{name}-{n}.log'
    open(log, 'w').write(r.stdout + r.stderr)
    if r.returncode == 0:
        break
    text = '\n'.join(l for l in (r.stdout + r.stderr).split('\n') if l.startswith('[ERROR]') or l.startswith('e: '))
    bad = set(re.findall(r'(' + re.escape(top) + r'/(?:src/main/java|stubs)/\S+?\.(?:kt|java))(?::\[|: \()', text))
    for fq in re.findall(r'class ([\w.]+), unresolved supertypes', text):
        parts = fq.split('.')
        while parts:
            base = top + '/' + M + '/'.join(parts)
            hit = [base + e for e in ('.java', '.kt') if os.path.exists(base + e)]
            if hit: bad.update(hit); break
            parts = parts[:-1]
    if not bad:
        print('build failed with no file to blame; see', log); sys.exit(2)
    new = [b for b in bad if not (b.startswith(top + '/' + M) and b[len(top + '/' + M):] in orig)]
    if new and movenew:
        for b in new:
            if b.startswith(top + '/' + M): mv(b, P + b[len(top + '/' + M):]); out_back.append(b[len(top + '/' + M):])
        new = [b for b in new if not b.startswith(top + '/' + M)]
    if new:
        print('errors in files that are not from the first commit (fix them, then run again):')
        for l in text.split('\n'):
            if any(x in l for x in new): print(l)
        print('log:', log); sys.exit(1)
    for b in bad:
        rel = b[len(top + '/' + M):]
        if os.path.exists(b): mv(b, P + rel); out_back.append(rel)
    print(f'round {n}: {len(bad)} files back to pending (log {log})', flush=True)
kept = [f for f in moved_in if os.path.exists(M + f)]
print(f'green. tried {len(moved_in)}, now compiling {len(kept)}; moved back {len(out_back)} (last log {log})')
for f in sorted(set(out_back)):
    if f not in moved_in: print('  NOTE: was compiling before, now pending again:', f)
