/*
 * Sprite animation scripts in the shared code array are interpreted one step per call. run locates
 * the script for the sprite's animation and sequence through two offset tables. It then executes
 * instructions that write the sprite's movement, image, offset, delay and flag fields until one of
 * them ends the step. Progress is kept in the sprite (scriptStart, scriptPos, delayCounter), so
 * one code array serves any number of sprites. Changing animation or sequence between calls resets
 * the sprite's script state through reset.
 */
package com.dalrevan.ShangHaiPickRed_Lite;

import engine.ByteReader;

/**
 * 逐帧执行精灵的动画脚本.
 */
final class ScriptInterpreter {
    /**
     * Shared bytecode: a count, that many animation offsets, then for each animation a table of
     * sequence offsets that are relative to that table.
     */
    static byte[] code;

    static void run(SpriteState sprite) {
        try {
            short tableStart;
            int pc;
            boolean running;
            byte[] byteCode;
            int index;

            byteCode = code;
            int animation = sprite.animation;

            // A new animation or sequence wipes the rest of the sprite's state but keeps the new
            // pair.
            if (animation != sprite.lastAnimation || sprite.sequence != sprite.lastSequence) {
                int storedSequence = sprite.sequence;
                reset(sprite);
                sprite.animation = animation;
                sprite.sequence = storedSequence;
            }

            // Recording the pair here is what lets the next call detect a change.
            sprite.lastAnimation = sprite.animation;
            sprite.lastSequence = sprite.sequence;
            // 定位当前动画片段的脚本.
            if (sprite.scriptStart == 0) {
                // Offsets are relative. With a count of 3 the header is 8 bytes, so an animation
                // entry of 10 gives a table at 18, and a sequence entry of 6 there puts the script
                // at 24.
                tableStart = (short) ((ByteReader.readShort(0, byteCode) << 1) + 2 + ByteReader.readShort(2 + (sprite.animation << 1), byteCode));
                sprite.scriptStart = (short) (tableStart + ByteReader.readShort((sprite.sequence << 1) + tableStart, byteCode));
                // A zero start means no script; it stays 0, so the lookup repeats on each call.
                if (sprite.scriptStart == 0) {
                    sprite.scriptPos = 0;
                    return;
                }
                sprite.scriptPos = 0;
            }
            // While the delay runs, each call only decrements the counter.
            byte counter = sprite.delayCounter;
            if (counter > 0) {
                sprite.delayCounter = (byte) (counter - 1);
                return;
            }
            running = true;
            // Instructions that continue run within the same call; those that break end the step.
            // Operands start two bytes after the opcode.
            while (running) {
                pc = sprite.scriptPos;
                index = sprite.scriptStart + pc;
                byte opcode = byteCode[index];

                switch (opcode) {
                    // Reloads the delay and restarts the script from the beginning.
                    case 119: {
                        sprite.delayCounter = sprite.delay;
                        sprite.scriptPos = 0;
                        break;
                    }
                    // On the break path the delay reloads and bit 1 is set, but scriptPos is not
                    // advanced, so later calls reach this instruction again.
                    case 113: {
                        if (--sprite.delayCounter > 0) {
                            continue;
                        }
                        sprite.delayCounter = sprite.delay;
                        sprite.flags |= 1;
                        break;
                    }
                    // Switches to the sequence in the operand. Because lastSequence still holds
                    // the old one, the next call resets the sprite, so the bit 1 set here is only
                    // visible until then.
                    case 112: {
                        sprite.delayCounter = sprite.delay;
                        sprite.sequence = byteCode[index + 2];
                        sprite.scriptPos = 0;
                        sprite.flags |= 1;
                        break;
                    }
                    case 3: {
                        // Adding 256 and masking with 0xff reads the operand as unsigned, so a
                        // byte of -56 gives 200.
                        short moveType = (short) (byteCode[index + 2] + 256 & 0xff);
                        sprite.moveType = moveType;
                        // targetX is scaled ×2, or ×3 for move types 130 and 133, and targetY is
                        // always ×3, so an operand of 50 gives 100 or 150.
                        if (moveType != 130 && moveType != 133) {
                            sprite.targetX = (short) ((byteCode[index + 3] + 256 & 0xff) * 200 / 100);
                        } else {
                            sprite.targetX = (short) ((byteCode[index + 3] + 256 & 0xff) * 300 / 100);
                        }
                        sprite.targetY = (short) ((byteCode[index + 4] + 256 & 0xff) * 300 / 100);
                        sprite.scriptPos = (short) (pc + 5);
                        sprite.flags &= ~8;
                        continue;
                    }
                    case 4: {
                        sprite.direction = byteCode[index + 2];
                        sprite.scriptPos = (short) (pc + 3);
                        continue;
                    }
                    case 5: {
                        // Sets the reload value and the running count together.
                        sprite.delayCounter = sprite.delay = byteCode[index + 2];
                        sprite.scriptPos = (short) (pc + 3);
                        continue;
                    }
                    case 6: {
                        // Signed 16-bit offsets; the instruction is 6 bytes long.
                        sprite.offsetX = ByteReader.readShort(index + 2, byteCode);
                        sprite.offsetY = ByteReader.readShort(index + 4, byteCode);
                        sprite.scriptPos += 6;
                        continue;
                    }
                    case 11: {
                        // Move types 1000+ and 2000+ carry signed, unscaled byte targets.
                        sprite.moveType = (short) (byteCode[index + 2] + 1000);
                        sprite.targetX = byteCode[index + 3];
                        sprite.targetY = byteCode[index + 4];
                        sprite.scriptPos = (short) (pc + 5);
                        continue;
                    }
                    case 12: {
                        sprite.moveType = (short) (byteCode[index + 2] + 2000);
                        sprite.targetX = byteCode[index + 3];
                        sprite.targetY = byteCode[index + 4];
                        sprite.scriptPos = (short) (pc + 5);
                        continue;
                    }
                    case 20: {
                        sprite.imageIndex = 0;
                        sprite.scriptPos = (short) (pc + 2);
                        continue;
                    }
                    case 21: {
                        sprite.imageIndex = 1;
                        sprite.scriptPos = (short) (pc + 2);
                        continue;
                    }
                    // Waits: it advances past itself and loads the counter, so with delay 3 the
                    // next three calls only count down and the fourth resumes.
                    case 127: {
                        sprite.delayCounter = sprite.delay;
                        sprite.scriptPos = (short) (pc + 2);
                        break;
                    }
                    case 30: {
                        sprite.flags &= ~2;
                        sprite.scriptPos = (short) (pc + 2);
                        continue;
                    }
                    case 31: {
                        // This assigns rather than ORs, so every other flag bit is cleared.
                        sprite.flags = 2;
                        sprite.scriptPos = (short) (pc + 2);
                        continue;
                    }
                    case 32: {
                        sprite.moveType = (short) (byteCode[index + 2] + 256 & 0xff);
                        // randomMin, randomMax, targetX and targetY are 16-bit operands; the
                        // instruction is 11 bytes long and flags becomes exactly 8.
                        sprite.randomMin = ByteReader.readShort(index + 3, byteCode);
                        sprite.randomMax = ByteReader.readShort(index + 5, byteCode);
                        sprite.targetX = ByteReader.readShort(index + 7, byteCode);
                        sprite.targetY = ByteReader.readShort(index + 9, byteCode);
                        sprite.scriptPos += 11;
                        sprite.flags = 8;
                        continue;
                    }
                    default: { // 脚本结束，从头开始.
                        // Any byte not listed above also restarts the script.
                        sprite.scriptPos = 0;
                        break;
                    }
                }
                running = false;
            }
        } catch (Exception ex) {
            // Errors such as reading past the code array are printed, and the sprite keeps
            // whatever fields were already set.
            ex.printStackTrace();
        }

    }

    /**
     * Zeroes every script field, including scriptStart, so the next run looks the script up again.
     */
    static void reset(SpriteState s) {
        s.animation = 0;
        s.sequence = 0;
        s.imageIndex = 0;
        s.flags = 0;
        s.moveType = 0;
        s.direction = 0;
        s.targetX = 0;
        s.targetY = 0;
        s.offsetX = 0;
        s.offsetY = 0;
        s.delay = 0;
        s.delayCounter = 0;
        s.randomMin = 0;
        s.randomMax = 0;
        s.lastAnimation = 0;
        s.lastSequence = 0;
        // 当前脚本的起始位置.
        s.scriptStart = 0;
        // 当前脚本执行到那一步了.
        s.scriptPos = 0;
    }
}
