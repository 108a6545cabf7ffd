/*
 * Shows a dialog with 16 colour swatches in an 8-by-2 grid and lets the user pick one by clicking.
 * To paint, GridPanel.paintComponent calls DrawGrid, which asks GetLocationColor for each cell
 * without changing any state. On a press, the screen pointer is mapped to 1-based cell indices,
 * and GetLocationColor is called with setColorCode true so the code is recorded. The colour is
 * then stored and the dialog hidden, leaving the results in selectedColor and selectedColorCode.
 */
package main;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ColorChooser extends JDialog {

	private static final long serialVersionUID = -8757538510620059991L;
	/**
	 * Holds the dialog itself, because inside the anonymous adapter below, this refers to the
	 * MouseAdapter.
	 */
	private ColorChooser m_this;
	private GridPanel panColors = new GridPanel();
	public Color selectedColor=Color.red;
	/**
	 * The default 2 pairs with the default red, since Common numbers red as 2.
	 */
	public int selectedColorCode=2;

	public ColorChooser(JFrame parentFrame, Dialog.ModalityType modalType) {
		super(parentFrame,modalType);
		m_this=this;
		DrawForm();
		// gridMouseAdapter is set by a field initializer, so it is already non-null here even
		// though it is declared last.
		AddListeners();
	}

	private void DrawForm() {
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(320, 200);
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);

		panColors.setBackground(new Color(240, 240, 240));
		c.gridwidth = 1;
		c.gridheight = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;

		add(panColors, c);
	}

	private void AddListeners() {
		this.addMouseListener(gridMouseAdapter);
	}

	private void DrawGrid(Graphics g) {
		// Indices are 1-based, so x*30 leaves a 30-pixel margin; the cells span 30 to 270 across
		// and 30 to 90 down.
		for (int y = 1; y <= 2; y++) {
			for (int x = 1; x <= 8; x++) {
				g.setColor(GetLocationColor(x, y, false));
				g.fillRect(x * 30, y * 30, 30, 30);
			}
		}
	}

	private Color GetLocationColor(int x, int y, boolean setColorCode) {
		Color c = Color.BLACK;
		switch (y) {
		case 1:
			switch (x) {
			case 1:
				c = Color.black;
				break;
			case 2:
				c = Color.WHITE;
				break;
			case 3:
				c = Color.red;
				break;
			case 4:
				c = Color.CYAN;
				break;
			case 5:
				c = Color.MAGENTA;
				break;
			case 6:
				c = new Color(0, 180, 0);
				break;
			case 7:
				c = Color.BLUE;
				break;
			case 8:
				c = Color.YELLOW;
				break;
			}
			break;
		case 2:
			switch (x) {
			case 1:
				c = Color.ORANGE;
				break;
			case 2:
				c = new Color(165, 42, 42);
				break;
			case 3:
				c = Color.PINK;
				break;
			case 4:
				c = new Color(100, 100, 100);
				break;
			case 5:
				c = Color.GRAY;
				break;
			case 6:
				c = Color.GREEN;
				break;
			case 7:
				c = new Color(0, 155, 255);
				break;
			case 8:
				c = Color.LIGHT_GRAY;
				break;
			}
			break;
		}
		// For example, y=2 and x=3 give 8+3-1=10, which is pink; indices outside the switches
		// still produce a code but leave the colour black.
		if (setColorCode){
			// code matches the numbering used by Common.getColorFromNumber
			selectedColorCode=((y-1)*8)+x-1;
		}
		return c;

	}

	private class GridPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			DrawGrid(g);
		}
	}

	public MouseAdapter gridMouseAdapter = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			// pointer position relative to the dialog, minus border and title bar offsets
			int xindex=(MouseInfo.getPointerInfo().getLocation().x-m_this.getX()-7)/30;
			// For example, a pointer 75 pixels below the dialog's top gives (75-32)/30=1, the
			// first row; division truncates toward zero, so the margin and points above it give 0
			// and fail the range check.
			int yindex=(MouseInfo.getPointerInfo().getLocation().y-m_this.getY()-32)/30;
			if (yindex>=1 && yindex<=2 && xindex>=1 && xindex<=8){
				selectedColor=GetLocationColor(xindex, yindex, true);
				System.out.println(String.format("%d,%d",xindex,yindex));
				m_this.setVisible(false);
			}else{
				System.out.println(String.format("Off Grid %d,%d",yindex,xindex));
			}
		}
	};

}
