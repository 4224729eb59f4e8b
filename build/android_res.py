#!/usr/bin/env python3
"""Build step run by Maven in generate-sources: unpacks the AndroidX/Material/Glide AARs (classes
onto the class path, res/ patched for Debian's aapt1), compiles app + library resources with aapt
into R.java sources and target/resources.ap_, and points Robolectric at that apk."""
import os, re, shutil, subprocess, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
AARS = os.path.join(TARGET, 'aars')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
APK = os.path.join(TARGET, 'resources.ap_')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with zipfile.ZipFile(z.open(name)) as jar:
                    for entry in jar.namelist():
                        if entry.endswith('.class'):
                            jar.extract(entry, dest)


def patch_res(src, dest):
    """Copies an AAR's res/ with the changes aapt1 needs."""
    for folder in os.listdir(src):
        m = re.search(r'-v(\d+)$', folder)
        if m and int(m.group(1)) > 29:
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dest, folder, name)
            if not name.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            text = open(s, encoding='utf-8').read()
            if folder.startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                              lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(d, 'w', encoding='utf-8').write(text)


def manifest_package(res_root):
    text = open(os.path.join(res_root, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', text).group(1)


def main():
    main_aars = set(os.listdir(os.path.join(AARS, 'main')))
    res_dirs, packages = [], []
    for name in sorted(os.listdir(os.path.join(AARS, 'all'))):
        aar = os.path.join(AARS, 'all', name)
        unpack_classes(aar, os.path.join(TARGET, 'classes' if name in main_aars else 'test-classes'))
        if name not in main_aars:
            continue
        root = os.path.join(AARS, 'x', name[:-4])
        shutil.rmtree(root, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            members = [m for m in z.namelist() if m.startswith('res/') or m == 'AndroidManifest.xml']
            z.extractall(os.path.join(root, 'raw'), members)
        if os.path.isdir(os.path.join(root, 'raw', 'res')):
            patch_res(os.path.join(root, 'raw', 'res'), os.path.join(root, 'res'))
            if os.path.isdir(os.path.join(root, 'res')):
                res_dirs.append(os.path.join(root, 'res'))
        packages.append(manifest_package(os.path.join(root, 'raw')))

    manifest = open(os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'), encoding='utf-8').read()
    manifest = re.sub(r'\s+android:foregroundServiceType="[^"]*"', '', manifest)
    os.makedirs(os.path.join(TARGET, 'aapt'), exist_ok=True)
    manifest_copy = os.path.join(TARGET, 'aapt', 'AndroidManifest.xml')
    open(manifest_copy, 'w', encoding='utf-8').write(manifest)

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest_copy, '-S', os.path.join(BASE, 'src', 'main', 'res')]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-A', os.path.join(BASE, 'src', 'main', 'assets'), '-I', FRAMEWORK,
            '--min-sdk-version', '21', '--target-sdk-version', '34', '-J', GEN,
            '--extra-packages', ':'.join(sorted(set(packages))), '-F', APK]
    subprocess.run(cmd, check=True)

    # The committed androidx.cardview.R (ids pinned by res/values/public.xml) is compiled instead.
    os.remove(os.path.join(GEN, 'androidx', 'cardview', 'R.java'))
    for folder, _, files in os.walk(GEN):
        for f in files:
            path = os.path.join(folder, f)
            text = open(path, encoding='utf-8').read()
            text = re.sub(r'/\*.*?\*/', '', text, flags=re.S)
            open(path, 'w', encoding='utf-8').write(text)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=' + APK + '\n')


if __name__ == '__main__':
    main()
