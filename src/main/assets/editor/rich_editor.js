// The editor of the project description: a contenteditable block whose HTML is handed to the app on every change.
var RE = {};
RE.editor = document.getElementById('editor');
RE.range = null;

RE.changed = function() {
    window.RichEditor.onChange(RE.editor.innerHTML);
};

RE.saveRange = function() {
    var selection = window.getSelection();
    if (selection.rangeCount > 0 && RE.editor.contains(selection.anchorNode)) RE.range = selection.getRangeAt(0);
};

RE.insertHtml = function(html) {
    RE.editor.focus();
    var selection = window.getSelection();
    if (RE.range) {
        selection.removeAllRanges();
        selection.addRange(RE.range);
    } else {
        var range = document.createRange();
        range.selectNodeContents(RE.editor);
        range.collapse(false);
        selection.removeAllRanges();
        selection.addRange(range);
    }
    document.execCommand('insertHTML', false, html);
    RE.saveRange();
    RE.changed();
};

RE.escape = function(text) {
    return String(text).replace(/&/g, '&amp;').replace(/"/g, '&quot;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
};

RE.setHtml = function(html) {
    RE.editor.innerHTML = html;
};

RE.setPlaceholder = function(text) {
    RE.editor.setAttribute('placeholder', text);
};

RE.insertImage = function(url, alt, style) {
    RE.insertHtml('<img src="' + RE.escape(url) + '" alt="' + RE.escape(alt) + '" style="' + RE.escape(style) + '"><br>');
};

RE.insertLink = function(href, title) {
    RE.insertHtml('<a href="' + RE.escape(href) + '">' + RE.escape(title) + '</a>');
};

RE.insertAudio = function(url, attrs) {
    RE.insertHtml('<audio src="' + RE.escape(url) + '" ' + attrs + '></audio><br>');
};

RE.editor.addEventListener('input', RE.changed);
RE.editor.addEventListener('keyup', RE.saveRange);
RE.editor.addEventListener('click', RE.saveRange);
