/*
 * Drives the sprite editor through real mouse clicks and checks what the user would see: the byte
 * rows in the text area, pixel colours read from the screen, and the contents of saved files.
 * Before each test, Initialize_Window opens a fresh window and looks up its components by
 * searching the component tree. After each test, every window is closed. The click helpers wait
 * until the event queue is idle, so each assertion sees the result of the click before it. The
 * waitForWindow and waitFor helpers poll for about ten seconds before failing.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the window that EditPanel.main opens with java.awt.Robot and reads what a user reads.
 * Needs a display with a window manager (see the README).
 */
public class EditPanelTest {
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * The colour the tests expect for colour number 14.
	 */
	private static final Color LIGHT_BLUE = new Color(0, 155, 255);

	private Robot			m_robot;
	private EditPanel		m_window;
	/**
	 * Sprite cells are 20 px apart starting at offset 20 inside this component; clickCell and
	 * pixel both use that geometry.
	 */
	private Component		m_sprite;
	private TextArea		m_data;
	private Button			m_spriteType;
	/**
	 * Parallel to m_colorNumbers: entry i is the panel that holds the i-th number field.
	 */
	private List<JPanel>	m_colorBoxes = new ArrayList<>();
	private List<JTextField> m_colorNumbers;

	@Before
	public void Initialize_Window() throws Exception {
		m_robot = new Robot();
		// Leaves 40 ms between robot events, and waits for the event queue to drain after each
		// one.
		m_robot.setAutoDelay(40);
		m_robot.setAutoWaitForIdle(true);
		EditPanel.main(new String[0]);
		m_window = waitForWindow(EditPanel.class);
		m_sprite = m_window.getContentPane().getComponent(0);
		// get(0) is the first match in find's depth-first order, so these depend on the layout's
		// component order.
		m_data = find(m_window, TextArea.class).get(0);
		m_spriteType = find(m_window, Button.class).get(0);
		m_colorNumbers = find(m_window, JTextField.class);
		for(JTextField number : m_colorNumbers)
			m_colorBoxes.add((JPanel) number.getParent());
	}

	@After
	public void Dispose_Windows() throws Exception {
		// Closes on the event thread every window, including dialogs a failed test left open, so
		// the next test's waitForWindow cannot pick up a stale one.
		EventQueue.invokeAndWait(() -> {
			for(Window window : Window.getWindows())
				window.dispose();
		});
	}

	@Test
	public void startShowsAnEmptySprite() {
		assertEquals(sprite("0,0,0", "0,0,0"), m_data.getText().trim());
		// An empty cell shows the panel's grey background (240,240,240).
		assertEquals(new Color(240, 240, 240), pixel(0, 0));
	}

	@Test
	public void clicksTogglePixelsAndTheBytes() {
		// Cell (0,0) is the top bit of the first byte, which gives 128; cell 23 is bit 7 of byte
		// 2, since 23 = 2*8+7, which gives 1.
		clickCell(0, 0);
		assertEquals("128,0,0", row(0));
		clickCell(23, 20);
		assertEquals("0,0,1", row(20));
		// A second click on the same cell clears its bit again.
		clickCell(0, 0);
		assertEquals(sprite("0,0,0", "0,0,1"), m_data.getText().trim());
	}

	@Test
	public void multiColorClicksSetPixelPairs() {
		clickCenter(m_spriteType);
		assertEquals("Set Mono-Color", m_spriteType.getLabel());
		// Colour boxes 1 and 2 are visible only in multi-colour mode.
		assertTrue(m_colorBoxes.get(1).isShowing() && m_colorBoxes.get(2).isShowing());
		// Pixels now pair up: the first click on pair 0 gives 11000000 = 192, the next gives
		// 01000000 = 64, and clicking x=0 gives 10000000 = 128.
		clickCell(1, 0);
		assertEquals("192,0,0", row(0));
		clickCell(1, 0);
		assertEquals("64,0,0", row(0));
		clickCell(0, 0);
		assertEquals("128,0,0", row(0));
		clickCenter(m_spriteType);
		assertEquals("Set Multi-Color", m_spriteType.getLabel());
		assertFalse(m_colorBoxes.get(1).isShowing());
	}

	@Test
	public void paletteSetsTheColorAndItsNumber() {
		clickCorner(m_colorBoxes.get(0));
		pick(3, 1);
		assertColor(0, "2", Color.red);
		clickCell(0, 0);
		assertEquals(Color.red, pixel(0, 0));
		// Clicking the number field opens the palette as well as clicking the box edge.
		clickCenter(m_colorNumbers.get(0));
		pick(7, 2);
		assertColor(0, "14", LIGHT_BLUE);
		// Box 1 can only be clicked after switching to multi-colour mode.
		clickCenter(m_spriteType);
		clickCorner(m_colorBoxes.get(1));
		pick(8, 1);
		assertColor(1, "7", Color.yellow);
	}

	@Test
	public void paletteClosedWithoutAPickGivesANumberThatMatchesTheColor() {
		clickCorner(m_colorBoxes.get(0));
		ColorChooser palette = waitForWindow(ColorChooser.class);
		// Posting WINDOW_CLOSING has the same effect as pressing the close button, without
		// clicking window decorations.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(palette, WindowEvent.WINDOW_CLOSING));
		waitFor(() -> !palette.isShowing());
		m_robot.waitForIdle();
		int number = Integer.parseInt(m_colorNumbers.get(0).getText());
		// Whatever number is shown has to map back to the box colour.
		assertEquals(Common.getColorFromNumber(number), m_colorBoxes.get(0).getBackground());
	}

	@Test
	public void clearZeroesEveryByte() {
		clickCell(0, 0);
		clickCell(23, 20);
		clickCenter(button("Clear"));
		assertEquals(sprite("0,0,0", "0,0,0"), m_data.getText().trim());
	}

	@Test
	public void saveWritesTheHeaderAndTheBytes() throws Exception {
		clickCell(0, 0);
		clickCell(23, 20);
		File mono = new File(m_folder.getRoot(), "mono.txt");
		save(mono);
		// The mono header carries one colour number; the multi header carries three. The bytes
		// stay the same after switching mode.
		assertEquals("Mono-Color(0)\n" + sprite("128,0,0", "0,0,1"), Files.readString(mono.toPath()));
		clickCenter(m_spriteType);
		File multi = new File(m_folder.getRoot(), "multi.txt");
		save(multi);
		assertEquals("Multi-Color(0,0,0)\n" + sprite("128,0,0", "0,0,1"), Files.readString(multi.toPath()));
	}

	@Test
	public void loadRestoresTheSpriteItsColorsAndMode() throws Exception {
		clickCenter(m_spriteType);
		// Loading a mono file switches the editor out of multi-colour mode.
		load(file("Mono-Color(14)\n" + sprite("128,0,0", "0,0,1")));
		assertEquals(sprite("128,0,0", "0,0,1"), m_data.getText().trim());
		assertEquals("Set Multi-Color", m_spriteType.getLabel());
		assertColor(0, "14", LIGHT_BLUE);

		// pairs 10, 01, 11: sprite colour, multi-colour 1, multi-colour 2
		load(file("Multi-Color(2,6,7)\n" + sprite("156,0,0", "0,0,0")));
		assertEquals(sprite("156,0,0", "0,0,0"), m_data.getText().trim());
		assertEquals("Set Mono-Color", m_spriteType.getLabel());
		assertColor(0, "2", Color.red);
		assertColor(1, "6", Color.blue);
		assertColor(2, "7", Color.yellow);
		assertEquals(Color.red, pixel(0, 0));
		assertEquals(Color.blue, pixel(2, 0));
		assertEquals(Color.yellow, pixel(4, 0));

		// A cancelled dialog leaves the sprite and mode unchanged.
		load(null);
		assertEquals(sprite("156,0,0", "0,0,0"), m_data.getText().trim());
		assertEquals("Set Mono-Color", m_spriteType.getLabel());
	}

	/** The 21 lines of sprite data, the first and last as given and the rest 0,0,0 */
	private static String sprite(String first, String last) {
		// 1 + 19 + 1 = 21 lines with no trailing newline, which is why callers trim the text area.
		return first + "\n" + "0,0,0\n".repeat(19) + last;
	}

	private String row(int y) {
		return m_data.getText().split("\n")[y];
	}

	private void assertColor(int box, String number, Color color) {
		assertTrue(m_colorBoxes.get(box).isShowing());
		assertEquals(number, m_colorNumbers.get(box).getText());
		assertEquals(color, m_colorBoxes.get(box).getBackground());
	}

	private File file(String text) throws Exception {
		File file = m_folder.newFile();
		Files.writeString(file.toPath(), text);
		return file;
	}

	private void save(File file) throws Exception {
		clickCenter(button("Save"));
		answerFileDialog(file);
		JDialog message = waitForWindow(JDialog.class);
		// The confirmation is pressed on the event thread through doClick rather than with a robot
		// click.
		assertTrue(find(message, JOptionPane.class).get(0).getMessage().toString().endsWith("has been saved."));
		EventQueue.invokeAndWait(() -> find(message, JButton.class).get(0).doClick());
		waitFor(() -> !message.isShowing());
	}

	private void load(File file) throws Exception {
		clickCenter(button("Load"));
		answerFileDialog(file);
	}

	/** Answers the open file dialog with the file, or cancels it when file is null */
	private void answerFileDialog(File file) throws Exception {
		FileDialog dialog = waitForWindow(FileDialog.class);
		EventQueue.invokeAndWait(() -> {
			if(file != null) {
				// Without the trailing separator the directory and file name would run together.
				dialog.setDirectory(file.getParent() + File.separator);
				dialog.setFile(file.getName());
			}
			// Hiding the modal dialog returns control to the code that showed it, with the name
			// set here.
			dialog.setVisible(false);
		});
		// Gives the editor time to read or write the file before the test continues.
		m_robot.delay(300);
		m_robot.waitForIdle();
	}

	/** Clicks the colour in column x and row y of the open palette */
	private void pick(int x, int y) {
		ColorChooser palette = waitForWindow(ColorChooser.class);
		// Palette swatches are 30 px squares; +15 aims at a swatch's centre, so pick(3,1) clicks
		// (105,45).
		click(palette.getContentPane().getComponent(0), 30 * x + 15, 30 * y + 15);
		waitFor(() -> !palette.isShowing());
		m_robot.waitForIdle();
	}

	private Button button(String label) {
		for(Button button : find(m_window, Button.class))
			if(button.getLabel().equals(label))
				return button;
		throw new AssertionError("No button " + label);
	}

	private Color pixel(int x, int y) {
		Point p = m_sprite.getLocationOnScreen();
		// Reads the screen itself, so the window must not be covered.
		return m_robot.getPixelColor(p.x + 20 + 20 * x, p.y + 20 + 20 * y);
	}

	private void clickCell(int x, int y) {
		click(m_sprite, 20 + 20 * x, 20 + 20 * y);
	}

	private void clickCenter(Component component) {
		click(component, component.getWidth() / 2, component.getHeight() / 2);
	}

	/** A colour box's own edge, outside its number */
	private void clickCorner(Component component) {
		click(component, 2, 2);
	}

	private void click(Component component, int x, int y) {
		Point p = component.getLocationOnScreen();
		m_robot.mouseMove(p.x + x, p.y + y);
		m_robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		m_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Lets the repaint reach the screen before pixel reads.
		m_robot.delay(200);
		m_robot.waitForIdle();
	}

	private <T extends Window> T waitForWindow(Class<T> type) {
		// 200 tries at 50 ms each, about ten seconds; a found window gets a further 500 ms to lay
		// out and paint.
		for(int i = 0; i < 200; i++) {
			for(Window window : Window.getWindows())
				if(type.isInstance(window) && window.isShowing()) {
					m_robot.delay(500);
					m_robot.waitForIdle();
					return type.cast(window);
				}
			m_robot.delay(50);
		}
		throw new AssertionError(type.getSimpleName() + " did not open");
	}

	private void waitFor(BooleanSupplier condition) {
		for(int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			m_robot.delay(50);
		// Checks again, so a timeout fails the test.
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Pre-order depth-first: a container is added before its children, and that order fixes the
	 * indices used above.
	 */
	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for(Component component : root.getComponents()) {
			if(type.isInstance(component))
				found.add(type.cast(component));
			if(component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}
}
