"""Stand-in for the Windows registry, not part of the product: the reg, regedit and wscript
stand-ins beside this file keep it in a folder, $WINDOWS_REGISTRY (default ~/windows/registry).
A key is a folder, matched without regard to case; its values are in the JSON file .values.
A new registry already holds HKCU\\...\\Explorer\\Shell Folders with Desktop and Programs,
pointing at two folders beside the registry folder."""
import json
import os
import shutil

ROOTS = {"HKCU": "HKEY_CURRENT_USER", "HKEY_CURRENT_USER": "HKEY_CURRENT_USER",
         "HKLM": "HKEY_LOCAL_MACHINE", "HKEY_LOCAL_MACHINE": "HKEY_LOCAL_MACHINE"}
SHELL_FOLDERS = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders"


def home():
    path = os.path.abspath(os.environ.get("WINDOWS_REGISTRY") or os.path.expanduser("~/windows/registry"))
    if not os.path.isdir(path):
        os.makedirs(path)
        for name in ("Desktop", "Programs"):
            folder = os.path.join(os.path.dirname(path), name)
            os.makedirs(folder, exist_ok=True)
            set_value(SHELL_FOLDERS, name, "REG_SZ", folder)
    return path


def split(key):
    """The key's root by its full name (None when unknown) and the names below it."""
    parts = [part for part in key.split("\\") if part]
    return (ROOTS.get(parts[0].upper()) if parts else None), parts[1:]


def locate(key, create=False):
    """The folder of key, or None when it is missing (or created, with create)."""
    root, parts = split(key)
    if root is None:
        return None
    folder = home()
    for part in [root] + parts:
        names = [n for n in os.listdir(folder) if n.lower() == part.lower() and os.path.isdir(os.path.join(folder, n))]
        if names:
            folder = os.path.join(folder, names[0])
        elif create:
            folder = os.path.join(folder, part)
            os.makedirs(folder)
        else:
            return None
    return folder


def display(key):
    root, parts = split(key)
    return "\\".join([root] + parts)


def values(folder):
    """The values of a key's folder, name to [type, data], in the order they were set."""
    path = os.path.join(folder, ".values")
    if not os.path.exists(path):
        return {}
    with open(path, encoding="utf-8") as f:
        return json.load(f)


def write_values(folder, data):
    with open(os.path.join(folder, ".values"), "w", encoding="utf-8") as f:
        json.dump(data, f)


def find(data, name):
    return next((n for n in data if n.lower() == name.lower()), None)


def get_value(key, name):
    """(name, type, data) of a value, or None."""
    folder = locate(key)
    data = values(folder) if folder else {}
    found = find(data, name)
    return (found, data[found][0], data[found][1]) if found else None


def set_value(key, name, kind, value):
    folder = locate(key, create=True)
    data = values(folder)
    data.pop(find(data, name), None)
    data[name] = [kind, value]
    write_values(folder, data)


def delete_value(key, name):
    folder = locate(key)
    data = values(folder) if folder else {}
    found = find(data, name)
    if found is None:
        return False
    del data[found]
    write_values(folder, data)
    return True


def delete_key(key):
    folder = locate(key)
    if folder is None or not split(key)[1]:
        return False
    shutil.rmtree(folder)
    return True
